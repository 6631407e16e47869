#!/usr/bin/env bash
# The start: builds the app, starts the stubs/ servers (a process of their own, once per machine)
# and runs one phone: the app under Robolectric from its launcher, taking typed commands.
# A second phone: run this again in another terminal; it finds the servers running.
#   bash stubs/start.sh            server (if not running) + one phone
#   bash stubs/start.sh server     the servers alone, in the foreground
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -o test-compile </dev/null 2>/dev/null || mvn -q test-compile </dev/null
[ -f target/test.classpath ] || mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath </dev/null
CP="target/test-classes:target/classes:$(cat target/test.classpath):target/androidx-monitor/classes.jar"
JVM=(-Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/stubs/keystore.p12
     -Djavax.net.ssl.trustStorePassword=teltelin -Djava.library.path=target/jni --add-opens java.base/java.io=ALL-UNNAMED)
server() { java -cp "$CP" "${JVM[@]}" com.teltelin.stubs.StubServer "$@"; }
if [ "${1:-}" = server ]; then
  shift; server "$@"; exit
fi
if ! (exec 3<>/dev/tcp/127.0.0.1/20001) 2>/dev/null; then
  server -q </dev/null > target/stubs/server.log 2>&1 &
  trap 'kill $! 2>/dev/null' EXIT
  for _ in $(seq 50); do grep -q 'stubs ready' target/stubs/server.log 2>/dev/null && break; sleep 0.2; done
fi
java -cp "$CP" "${JVM[@]}" -Drobolectric.usePreinstrumentedJars=false com.teltelin.PhoneRunner
