#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, resources for aapt),
# then has Debian's aapt make the R classes and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-classes $t/aar-x $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.quadarix.activity:com.quadarix.ecamera:com.umeng.fb
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/aar-classes -x 'META-INF/*' || [ $? = 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
# dart's POM names a parent that no registry serves; the old dependency plugin fetches its jar alone
dart="$1/com/f2prateek/dart/dart/2.0.2/dart-2.0.2.jar"
[ -f "$dart" ] || mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:2.8:get \
  -Dartifact=com.f2prateek.dart:dart:2.0.2 -Dtransitive=false
unzip -q -o "$dart" -d $t/aar-classes -x 'META-INF/*' || [ $? = 11 ]
cp -r $t/aar-classes/. $t/classes/
# GitLogActivity's asset: the project's last 20 commits; empty where there is no history to read
mkdir -p $t/assets
git log -20 > $t/assets/git.log 2>/dev/null || true
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$pkgs" -F $t/resources.ap_
# Stand-ins for the native libraries (stubs/native/<name>.c -> target/native/lib<name>.so), built
# for this machine's own architecture; the test JVM loads them through java.library.path.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $t/native
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/lib$(basename "$c" .c).so" "$c"
done
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quadarix.metis
EOT
