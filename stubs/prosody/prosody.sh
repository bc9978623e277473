#!/usr/bin/env bash
# The tests' chat server: Debian's Prosody with prosody.cfg.lua beside this script, listening on
# 127.0.0.1:5222 for the XMPP domain 203.0.113.10 (group chats: conference.203.0.113.10).
# Everything it writes stays under target/prosody.
#
#   prosody.sh start                 stop a running one, start afresh (no accounts), wait for 5222
#   prosody.sh stop                  stop it
#   prosody.sh register USER PASS    make the account USER@203.0.113.10 (while it runs)
set -u
here="$(cd "$(dirname "$0")" && pwd)"
cfg="$here/prosody.cfg.lua"
data="$(cd "$here/../.." && pwd)/target/prosody"
pidfile="$data/prosody.pid"

listening() {
	(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null
}

stop() {
	if [ -f "$pidfile" ]; then
		pid="$(cat "$pidfile")"
		if [ -n "$pid" ] && kill "$pid" 2>/dev/null; then
			for _ in $(seq 1 100); do
				kill -0 "$pid" 2>/dev/null || break
				sleep 0.1
			done
		fi
		rm -f "$pidfile"
	fi
}

case "${1:-}" in
start)
	stop
	if listening; then
		echo "prosody.sh: 127.0.0.1:5222 is taken by another process" >&2
		exit 1
	fi
	rm -rf "$data"
	mkdir -p "$data"
	# As root, Prosody only runs with run_as_root (set in the configuration); timeout keeps a
	# refusal from hanging the caller.
	if ! timeout 20 prosody --config "$cfg" -D > "$data/start.log" 2>&1; then
		cat "$data/start.log" >&2
		exit 1
	fi
	for _ in $(seq 1 100); do
		if listening; then
			exit 0
		fi
		sleep 0.1
	done
	echo "prosody.sh: Prosody did not open 127.0.0.1:5222" >&2
	cat "$data/start.log" "$data/prosody.log" >&2 2>/dev/null
	exit 1
	;;
stop)
	stop
	;;
register)
	if [ $# -ne 3 ]; then
		echo "usage: $0 register USER PASS" >&2
		exit 2
	fi
	exec prosodyctl --config "$cfg" register "$2" 203.0.113.10 "$3"
	;;
*)
	echo "usage: $0 start | stop | register USER PASS" >&2
	exit 2
	;;
esac
