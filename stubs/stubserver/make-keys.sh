#!/usr/bin/env bash
# Stand-in for the app's backend server: makes its TLS key, the truststore that trusts it, and the JVM hosts file.
# Usage: make-keys.sh <out-dir> [storepass]   -> <out-dir>/{server.p12,truststore.p12,server.crt,hosts}
# Idempotent: does nothing when the files exist for the same host list.
set -euo pipefail
OUT=${1:?out dir}
PASS=${2:-changeit}
HOSTS="api.shop.example shopapi.example api.example api.store.example api.shop-backend.example shop-api.example
 api.coupon-host.example api.coupon.example api.app-host.example youpin.iwxapp.com img.shop.example
 h5.shop.example h5.app-host.example h5.app.example api.weixin.qq.com acs.m.taobao.com mdetail.tmall.com
 shop.m.taobao.com mo.m.taobao.com api.easytbk.com"
HOSTS=$(echo $HOSTS)
LINE="127.0.0.1 localhost $HOSTS"
mkdir -p "$OUT"
if [ -f "$OUT/server.p12" ] && [ -f "$OUT/truststore.p12" ] && [ "$(cat "$OUT/hosts" 2>/dev/null)" = "$LINE" ]; then
  exit 0
fi
rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.crt" "$OUT/hosts"
SAN=$(echo "$HOSTS" | sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g'),dns:localhost,ip:127.0.0.1
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stub server, O=Stub" -ext "SAN=$SAN" \
  -storetype PKCS12 -keystore "$OUT/server.p12" -storepass "$PASS" -keypass "$PASS"
keytool -exportcert -rfc -alias stub -keystore "$OUT/server.p12" -storepass "$PASS" -file "$OUT/server.crt"
keytool -importcert -noprompt -alias stub -file "$OUT/server.crt" \
  -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass "$PASS"
echo "$LINE" > "$OUT/hosts"
