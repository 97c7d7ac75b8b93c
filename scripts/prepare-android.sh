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
    out=$T/classes; [[ $n == *.monitor-* || $n == *.espresso-* ]] && out=$T/test-classes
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
line="127.0.0.1 localhost $(echo $hosts | tr '\n' ' ')"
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
