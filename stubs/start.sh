#!/usr/bin/env bash
# Starts the stand-in server's console in a fresh server folder, target/console, with the plugin
# in plugins/, and the stand-in plugin data server (stubs/plugindata) on 127.0.0.1:80, which the
# console reaches as plugindata.example through stubs/hosts.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests package
rm -rf target/console
mkdir -p target/console/plugins
cp target/cydeTro.jar target/console/plugins/
java -cp target/cydeTro-server.jar server.DataServer stubs/plugindata 80 &
data=$!
trap 'kill $data 2>/dev/null' EXIT
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.1; done
cd target/console
java -Djdk.net.hosts.file=../../stubs/hosts -jar ../cydeTro-server.jar
