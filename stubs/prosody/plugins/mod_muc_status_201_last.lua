-- Stand-in helper for the tests' chat server: moves <status code='201'/> (room created) to the
-- end of the muc#user element of a presence sent to a user.
-- Smack 4.0.7 keeps only the last <status/> of a MUC presence, and Prosody 0.12 sends 201 before
-- 110; without this, MultiUserChat.create() never sees the creation and fails.

local xmlns_muc_user = "http://jabber.org/protocol/muc#user";

module:hook("presence/full", function (event)
	local x = event.stanza:get_child("x", xmlns_muc_user);
	if not x then
		return;
	end
	local created;
	x:maptags(function (tag)
		if tag.name == "status" and tag.attr.code == "201" then
			created = tag;
			return nil;
		end
		return tag;
	end);
	if created then
		x:add_direct_child(created);
	end
end, 10);
