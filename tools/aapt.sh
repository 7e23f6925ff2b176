#!/bin/sh
# Links the app's resources with those of every unpacked AAR through Debian's aapt v1:
# writes R.java for the app and the libraries, and the resource package Robolectric loads.
#   tools/aapt.sh <framework-res.apk> <target dir>
set -e
framework=$1
target=$2
res_args="-S src/main/res"
packages=""
for lib in "$target"/aar/main/*; do
    [ -d "$lib/res" ] || continue
    # AAR resources are written for aapt2; these three edits make aapt v1 accept them.
    find "$lib/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$lib/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res_args="$res_args -S $lib/res"
    if [ -s "$lib/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
        packages="${packages:+$packages:}$pkg"
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    $res_args --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
