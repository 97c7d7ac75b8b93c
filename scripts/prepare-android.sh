#!/usr/bin/env bash
# Android build steps Maven lacks: unpack the AARs onto the class path, run aapt for R and
# resources.ap_, point Robolectric at them, and build the cocos2dcpp stand-in (stubs/native).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-x $T/generated-sources/r $T/native
res=(-S src/main/res) pkgs=(com.garrora.abctimesdk org.litepal)
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar) d=$T/aar-x/$n
  if [[ ! -f $d/.done || $aar -nt $d/.done ]]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    out=$T/classes; [[ $n == *monitor-* || $n == *espresso-* ]] && out=$T/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [[ -f $j ]] && unzip -qo "$j" -d "$out" -x "META-INF/*" || true; done
    touch "$d/.done"
  fi
  [[ -d $d/res && -n $(ls -A "$d/res") ]] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [[ -n $p ]] && pkgs+=("$p")
done
assets=(); [[ -d src/main/assets ]] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dorronex.xblwjk
P
if [[ -d stubs/native ]]; then
  jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o $T/native/libcocos2dcpp.so stubs/native/*.c
fi
# The stand-in server (stubs/server): every host the code names points at this machine, through a
# hosts file, and a certificate for those names that the tests and the start trust.
mkdir -p $T/server
hosts=$( (grep -rhoE 'https?://[A-Za-z0-9.-]+\.(example|qq\.com|baidu\.com)' src stubs 2>/dev/null | sed 's|.*://||'; echo cfg.imtt.qq.com) | sort -u)
sock='^(test-)?socket\.example$' # the live class's socket.io stand-in has 127.0.0.2:443 (stubs/server LiveApi)
line="127.0.0.1 localhost $(echo "$hosts" | grep -vE "$sock" | tr '\n' ' ')"$'\n'"127.0.0.2 $(echo "$hosts" | grep -E "$sock" | tr '\n' ' ')"
[[ -f $T/hosts && $(cat $T/hosts) == "$line" ]] || echo "$line" > $T/hosts
if [[ ! -f $T/server/keystore.p12 || $T/hosts -nt $T/server/keystore.p12 ]]; then
  rm -f $T/server/*.p12 $T/server/server.cer
  san=$(echo localhost $hosts | tr ' ' '\n' | sed 's/^/dns:/' | paste -sd,)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "san=$san,ip:127.0.0.1" -keystore $T/server/keystore.p12 -storetype PKCS12 -storepass changeit -noprompt
  keytool -exportcert -alias server -keystore $T/server/keystore.p12 -storepass changeit -file $T/server/server.cer
  keytool -importcert -alias server -file $T/server/server.cer -keystore $T/server/truststore.p12 \
    -storetype PKCS12 -storepass changeit -noprompt
fi
# Robolectric loads a class from android-all before the class path: android-all's own copies of 22
# org.apache.http classes (SSLSocketFactory, ...) would stand in for httpclient 4.5's, which its
# DefaultHttpClient needs for https (NetPost). Robolectric gets a copy of android-all with
# httpclient's versions of those classes (robolectric-deps.properties on the test class path).
A=$T/android-all aa=$(ls $T/android-all/android-all-*.jar | head -1)
if [[ ! -f $A/patched/${aa##*/} || $aa -nt $A/patched/${aa##*/} ]]; then
  rm -rf $A/x $A/patched; mkdir -p $A/x $A/patched
  names=$(unzip -Z1 "$aa" 'org/apache/http/*.class')
  for j in $A/http*.jar; do (cd $A/x && unzip -qo "../${j##*/}" $names || true) >/dev/null 2>&1; done
  cp "$aa" $A/patched/tmp.jar && jar uf $A/patched/tmp.jar -C $A/x org && mv $A/patched/tmp.jar "$A/patched/${aa##*/}"
fi
v=${aa##*/android-all-}
echo "org.robolectric\:android-all\:${v%.jar}=$PWD/$A/patched/${aa##*/}" > $T/test-classes/robolectric-deps.properties
