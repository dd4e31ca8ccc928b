#!/bin/bash
# Starts or stops the project's chat server (Debian's prosody with prosody.cfg.lua and the two
# compatibility modules of this folder) on 127.0.0.1:5222.
#   prosody.sh start   start in the background, return once port 5222 accepts
#   prosody.sh stop    stop it by its pidfile
# Data, pidfile and log live in $ME_PROSODY_DIR (default /tmp/me-prosody).
# Run as root it starts prosody as the prosody user.

HERE=$(cd "$(dirname "$0")" && pwd)
CFG="$HERE/prosody.cfg.lua"
export ME_PROSODY_DIR="${ME_PROSODY_DIR:-/tmp/me-prosody}"
PIDFILE="$ME_PROSODY_DIR/prosody.pid"

running() {
	[ -s "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null
}

port_open() {
	(exec 3<>/dev/tcp/${ME_PROSODY_ADDR:-127.0.0.1}/5222) 2>/dev/null
}

case "$1" in
start)
	if running; then
		echo "prosody already running (pid $(cat "$PIDFILE"))"
		exit 0
	fi
	mkdir -p "$ME_PROSODY_DIR/data"
	rm -f "$PIDFILE"
	if [ "$(id -u)" = 0 ]; then
		chown -R prosody:prosody "$ME_PROSODY_DIR"
		nohup runuser -u prosody -- env ME_PROSODY_DIR="$ME_PROSODY_DIR" ME_PROSODY_ADDR="${ME_PROSODY_ADDR:-127.0.0.1}" \
			prosody -F --config "$CFG" >>"$ME_PROSODY_DIR/console.log" 2>&1 </dev/null &
	else
		nohup prosody -F --config "$CFG" >>"$ME_PROSODY_DIR/console.log" 2>&1 </dev/null &
	fi
	starter=$!
	for _ in $(seq 1 100); do
		if port_open; then
			echo "prosody started (pid $(cat "$PIDFILE" 2>/dev/null || echo $starter)), log $ME_PROSODY_DIR/prosody.log"
			exit 0
		fi
		if ! kill -0 "$starter" 2>/dev/null; then
			break
		fi
		sleep 0.2
	done
	echo "prosody did not start; see $ME_PROSODY_DIR/console.log and prosody.log" >&2
	tail -n 20 "$ME_PROSODY_DIR/console.log" "$ME_PROSODY_DIR/prosody.log" >&2 2>/dev/null
	exit 1
	;;
stop)
	if ! running; then
		echo "prosody not running"
		rm -f "$PIDFILE"
		exit 0
	fi
	pid=$(cat "$PIDFILE")
	kill "$pid"
	for _ in $(seq 1 50); do
		kill -0 "$pid" 2>/dev/null || break
		sleep 0.2
	done
	if kill -0 "$pid" 2>/dev/null; then
		kill -9 "$pid"
	fi
	rm -f "$PIDFILE"
	echo "prosody stopped"
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
