#!/usr/bin/env bash
# A self-signed TLS key for the API replacement's HTTPS listener (the https hosts the app calls: its API,
# WeChat's and Weibo's sign-in APIs), made once per build folder and never committed:
#   tls.sh <keystore.p12> <host>...
# The file holds the key (for the server) and its certificate as a trusted entry (the test JVM's
# javax.net.ssl.trustStore), password "changeit".
set -euo pipefail
ks=$1
shift
[ -f "$ks" ] && exit 0
rm -f "$ks.tmp"
mkdir -p "$(dirname "$ks")"
san=$(printf 'dns:%s,' "$@")
kt="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
"$kt" -genkeypair -keystore "$ks.tmp" -storetype PKCS12 -storepass changeit -alias stubs -keyalg RSA \
  -keysize 2048 -validity 3650 -dname "CN=$1" -ext "SAN=${san%,}" >/dev/null 2>&1
"$kt" -exportcert -keystore "$ks.tmp" -storepass changeit -alias stubs -rfc -file "$ks.pem" >/dev/null 2>&1
"$kt" -importcert -keystore "$ks.tmp" -storepass changeit -alias stubs-trusted -file "$ks.pem" -noprompt >/dev/null 2>&1
rm -f "$ks.pem"
mv "$ks.tmp" "$ks"
