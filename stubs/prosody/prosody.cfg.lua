-- Prosody (Debian's prosody 0.12) as the app's chat server, for the tests on this machine.
-- The XMPP domain stays the one the code names (203.0.113.10, with the group chat service
-- conference.203.0.113.10); only the listening address is this machine (127.0.0.1:5222).
-- Started by prosody.sh beside it, which keeps every file it writes under target/prosody.

local here = debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") or "."
if here:sub(1, 1) ~= "/" then here = require "lfs".currentdir() .. "/" .. here end
local data = here .. "/../../target/prosody"

data_path = data
pidfile = data .. "/prosody.pid"
log = { info = data .. "/prosody.log" }
certificates = data
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

plugin_paths = { here .. "/plugins" }
modules_disabled = { "s2s", "s2s_auth_certs" }
modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "register"; "blocklist";
	"muc_status_201_last";
}

-- Smack 4.0 logs in with PLAIN only, and there is no TLS on loopback.
authentication = "internal_hashed"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true

VirtualHost "203.0.113.10"

Component "conference.203.0.113.10" "muc"
	muc_room_locking = false
