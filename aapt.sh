#!/bin/bash
# Build step (called by the pom): unpacks the AARs, puts their classes on the class paths, and makes R and
# the resource table with Debian's aapt. Arguments: the build directory and framework-res.apk.
set -e
B=$1; FW=$2; cd "$(dirname "$0")"
res=(); pkgs=()
for kind in aars test-aars; do
  out=$B/classes; [ $kind = test-aars ] && out=$B/test-classes
  mkdir -p $out
  for a in $B/$kind/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out -x 'META-INF/*'; done
    if [ $kind = aars ] && [ -d $d/res ]; then
      # aapt v1 takes ids only as <item type="id"/>
      find $d/res -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
      res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
  done
done
own=(); [ -d src/main/res ] && own=(-S src/main/res)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p $B/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${own[@]}" "${res[@]}" "${assets[@]}" \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -J $B/generated-sources/r -F $B/resources.ap_
