#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class paths,
# and runs Debian's aapt over the app's and the AARs' resources: R of the app and of every AAR,
# and target/app.ap_, the compiled resources that Robolectric reads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r

res_dirs=()
for aar in $t/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -q -o "$aar" -d "$dir"
  out=$t/classes
  [ -f "$t/aars/main/$name.aar" ] || out=$t/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ "$out" = $t/classes ] || continue
  if [ -d "$dir/res" ]; then
    # Android 10's aapt reads older resource syntax only.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -J $t/generated-sources/r --output-text-symbols $t -F $t/app.ap_

# Each AAR's R holds the ids that the app's table gave to the AAR's own symbols (AARs of one
# package share one R).
for txt in $t/aar/*/R.txt; do
  dir=$(dirname "$txt")
  [ -s "$txt" ] && [ -f "$t/aars/main/$(basename "$dir").aar" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  mkdir -p $t/aar/symbols
  cat "$txt" >> "$t/aar/symbols/$pkg"
done
for txt in $t/aar/symbols/*; do
  pkg=$(basename "$txt")
  path=$t/generated-sources/r/${pkg//.//}
  mkdir -p "$path"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; val[key] = $0; next }
    { key = $2 " " $3; if (key in val && !(key in seen)) { seen[key] = 1; types[$2] = types[$2] key "\n" } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (type in types) {
        print "  public static final class " type " {"
        n = split(types[type], keys, "\n")
        for (i = 1; i < n; i++) {
          split(val[keys[i]], f, " ")
          v = val[keys[i]]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
          print "    public static final " f[1] " " f[3] " = " v ";"
        }
        print "  }"
      }
      print "}"
    }' $t/R.txt "$txt" > "$path/R.java"
done
