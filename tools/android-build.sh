#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# runs aapt for R and the resource apk that Robolectric reads, builds native-lib, makes the localhost
# certificate, and writes Robolectric's test_config.properties.
set -euo pipefail
target=$(cd "$1" && pwd)
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res=() packages=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
  dir="$target/aar/$(dirname "${aar#"$target/aars/"}" | tr / .)"
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  case "$aar" in */androidx/test/*) out="$target/test-aar-classes" ;; *) out="$target/classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case " ${packages[*]-} " in *" $pkg "*) ;; *) packages+=("$pkg") ;; esac
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" \
  "${res[@]}" -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
rm -f "$target/generated-sources/r/com/brinovik/Manifest.java" # the app's sources hold their Manifest class

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/libnative-lib.so" "$top/src/main/cpp/native-lib.c"

if [ ! -f "$target/truststore.p12" ]; then
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost -keystore "$target/localhost.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias localhost -keystore "$target/localhost.p12" -storepass changeit -file "$target/localhost.cer"
  keytool -importcert -noprompt -alias localhost -file "$target/localhost.cer" -keystore "$target/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brinovik
PROPS
