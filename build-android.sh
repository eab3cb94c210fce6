#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project dir.
# Puts every AAR's classes on the class path and compiles resources with aapt v1.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.obrinia.webcams:com.obrinia.routes:com.obrinia.core:com.rd"   # extra R packages: the app's modules, and the page indicator stand-in
mkdir -p $T/classes $T/test-classes $T/aars $T/generated-sources/r

# nothing to do if the resources apk is newer than every input
if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml "$0" -newer $T/resources.ap_ | head -1)" ]; then
  echo "android resources up to date"; exit 0
fi

main=$(tr ':' '\n' < $T/aars-main.txt)
all=$(tr ':' '\n' < $T/aars-all.txt)
res_args=() ; pkgs=$APP_PACKAGES
for aar in $all; do
  name=$(basename "$aar" .aar); dir=$T/aars/$name
  rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"
  if grep -qxF "$aar" <<<"$main"; then out=$T/classes; else out=$T/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ "$out" = $T/classes ]; then
    if [ -d "$dir/res" ]; then
      # aapt2-only syntax -> aapt v1: <id name=".."/> and re-declared formats of android: attrs
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      # aapt v1 rejects forward @id/ references: declare the library's ids up front
      if [ -f "$dir/R.txt" ]; then
        mkdir -p "$dir/res/values"
        { echo '<resources>'; awk '$2=="id"{print "<item type=\"id\" name=\""$3"\"/>"}' "$dir/R.txt"; echo '</resources>'; } \
          > "$dir/res/values/aapt1-ids.xml"
      fi
      res_args+=(-S "$dir/res")
    fi
    # an R class is needed in each library package whose R.txt is not empty
    if [ -s "$dir/R.txt" ]; then
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
