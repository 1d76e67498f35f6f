#!/usr/bin/env bash
# Starts/stops a local single-node Cassandra 2.2 server (own JVM) for the server and tests: bin/cassandra.sh start|stop
set -euo pipefail
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
NATIVE_PORT="${CASSANDRA_NATIVE_PORT:-9042}"
STORAGE_PORT="${CASSANDRA_STORAGE_PORT:-7000}"
DIR="${CASSANDRA_DIR:-$ROOT/target/cassandra}"; [[ "$DIR" = /* ]] || DIR="$PWD/$DIR"
PIDFILE="$DIR/cassandra.pid"; LOG="$DIR/cassandra.log"; CPFILE="$DIR/classpath.txt"

running() { [[ -f "$PIDFILE" ]] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; }
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$NATIVE_PORT") 2>/dev/null; }

start() {
  if running; then echo "Cassandra already running (pid $(cat "$PIDFILE"))"; exit 0; fi
  if listening; then echo "Port $NATIVE_PORT is already in use by another process" >&2; exit 1; fi
  mkdir -p "$DIR"
  if [[ ! -s "$CPFILE" || "$ROOT/cassandra/pom.xml" -nt "$CPFILE" ]]; then
    mvn -B -q -f "$ROOT/cassandra/pom.xml" dependency:build-classpath -Dmdep.outputFile="$CPFILE"
  fi
  nohup java -Xmx512m \
    --add-opens=java.base/java.lang=ALL-UNNAMED --add-opens=java.base/java.util=ALL-UNNAMED \
    --add-opens=java.base/java.util.concurrent=ALL-UNNAMED --add-opens=java.base/java.util.concurrent.atomic=ALL-UNNAMED \
    --add-opens=java.base/java.io=ALL-UNNAMED --add-opens=java.base/java.nio=ALL-UNNAMED \
    --add-opens=java.base/sun.nio.ch=ALL-UNNAMED \
    -Dcassandra.config="file://$ROOT/cassandra/cassandra.yaml" -Dcassandra.storagedir="$DIR" \
    -Dcassandra.native_transport_port="$NATIVE_PORT" -Dcassandra.storage_port="$STORAGE_PORT" \
    -Dcassandra-foreground=yes -Dcassandra.skip_wait_for_gossip_to_settle=0 \
    -cp "$(cat "$CPFILE")" org.apache.cassandra.service.CassandraDaemon >"$LOG" 2>&1 </dev/null &
  local pid=$!; echo "$pid" >"$PIDFILE"
  for _ in $(seq 120); do
    if ! kill -0 "$pid" 2>/dev/null; then echo "Cassandra died; log tail:" >&2; tail -n 40 "$LOG" >&2; rm -f "$PIDFILE"; exit 1; fi
    if listening; then echo "Cassandra up (pid $pid, port $NATIVE_PORT)"; exit 0; fi
    sleep 1
  done
  echo "Cassandra not listening on $NATIVE_PORT after 120 s; log tail:" >&2; tail -n 40 "$LOG" >&2; stop; exit 1
}

stop() {
  if ! running; then echo "Cassandra not running"; rm -f "$PIDFILE"; return 0; fi
  local pid; pid="$(cat "$PIDFILE")"; kill -TERM "$pid"
  for _ in $(seq 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
  if kill -0 "$pid" 2>/dev/null; then echo "Cassandra did not stop in 30 s; killing"; kill -KILL "$pid"; fi
  rm -f "$PIDFILE"; echo "Cassandra stopped (pid $pid)"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
