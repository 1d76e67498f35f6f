#!/usr/bin/env bash
# Builds the project, starts Cassandra and runs the server in Jetty until Ctrl-C, then stops Cassandra.
# Extra arguments go to Maven, e.g. -Dan2.http.port=8081.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q install -DskipTests
bin/cassandra.sh start
trap 'bin/cassandra.sh stop' EXIT
mvn -B -pl an2-server jetty:run "$@"
