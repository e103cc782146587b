#!/usr/bin/env bash
# Stages the sources that compile (all of src/main/java and src/test/java less the pom's
# build.excludes, and the Twitter Kit stand-in in stubs/twitter), puts the
# classes of every unpacked AAR into target/classes (Maven puts no AAR on a class path), and runs
# Debian's aapt over the app's resources and those of every AAR: R for each package, and the
# resource package that Robolectric loads.
set -euo pipefail
target=$1
shift
excludes=$*
rm -rf "$target/src" "$target/test-src" && mkdir -p "$target/src" "$target/test-src"
cp -r src/main/java/. stubs/twitter/. "$target/src/" && cp -r src/test/java/. "$target/test-src/"
for path in $excludes; do rm -rf "$target/src/$path" "$target/test-src/$path"; done
mkdir -p "$target/classes"
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  if [ -d "$dir/res" ]; then
    # aapt 1 rejects <id name="x"/> in values files.
    [ -f "$dir/res/values/values.xml" ] && sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' "$dir/res/values/values.xml"
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# AARs that only the tests use.
mkdir -p "$target/test-classes"
for aar in "$target"/aar/test/*.aar; do
  unzip -p "$aar" classes.jar > "$target/aar/test/classes.jar"
  unzip -qo "$target/aar/test/classes.jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
done
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
