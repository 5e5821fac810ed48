#!/bin/bash
# Build step run by Maven: puts each AAR's classes into target/classes and has aapt make the
# R classes of this app and of every AAR, and target/app.apk with their resources for Robolectric.
set -e
cd target
rm -rf r aar-unpacked
mkdir -p classes r
packages=com.app.devlib
resources=
for aar in aar/*.aar; do
  dir=aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" || [ $? = 11 ]
  unzip -qo "$dir/classes.jar" -d classes
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ]; then
    # aapt only knows the older form of an id declaration
    grep -rl '<id ' "$dir/res" | xargs -r sed -i 's/<id /<item type="id" /g; s/<\/id>/<\/item>/g'
    resources="$resources -S $dir/res"
  fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $resources -J r -F app.apk --extra-packages "$packages"
javac -nowarn -d classes $(find r -name R.java)
