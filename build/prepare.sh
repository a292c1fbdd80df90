#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes on the class paths (compile ones in
# target/classes, test ones in target/test-classes), links the app's and the AARs' resources with
# Debian's aapt into R sources and a resources apk, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
pkg=com.inventory.sales.invoice.fmcg.storemanager
rm -rf $t/aar-x $t/aar-res $t/generated-sources/r
mkdir -p $t/aar-x $t/aar-res $t/generated-sources/r $t/classes $t/test-classes/com/android/tools

res_args=(-S src/main/res)
extra=com.syvemex.reportgenerator:com.syvemex.periodpicker:com.syvemex.barcodescanner
for scope in compile test; do
  for aar in $t/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    x=$t/aar-x/$name
    unzip -qo "$aar" -d "$x"
    dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ $scope = compile ] && [ -d "$x/res" ] || continue
    # aapt (API 29) reads these AARs' res only after a few plain edits of a copy
    r=$t/aar-res/$name
    cp -r "$x/res" "$r"
    find "$r" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
    find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$r")
    if [ -s "$x/R.txt" ]; then
      extra+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n1)"
    fi
  done
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $t)/resources.ap_
android_custom_package=$pkg
PROPS
