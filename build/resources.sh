#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes or
# target/test-classes, resources into target/aar-res) and makes R for the app and
# each library with Debian's aapt, together with target/resources.ap_ for Robolectric.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
t="${1:-$root/target}"
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-res" "$t/generated-sources/r"
packages=()
res_args=()
for scope in main test; do
  [ -d "$t/aar/$scope" ] || continue
  out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    [ "$scope" = test ] && [ -e "$t/aar/main/$name.aar" ] && continue
    dir="$t/aar-res/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out"; done
    [ "$scope" = main ] || continue
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    if [ -d "$dir/res" ] && [ -n "$pkg" ]; then
      # aapt v1 reads aapt2-era resources only in these older forms
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr) format="[^"]*" (name="android:[^"]*")/$1 $2/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      packages+=("$pkg")
      res_args+=(-S "$dir/res")
    fi
  done
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${res_args[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
