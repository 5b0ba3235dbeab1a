#!/bin/sh
# Runs Debian's Robocode with the built robot (target/classes) as a development path.
set -e
root=$(cd "$(dirname "$0")" && pwd)
work="$root/target/robocode"
mkdir -p "$work/config"
[ -d "$work/robots" ] || cp -r /usr/share/games/robocode/robots "$work/robots"
echo "robocode.options.development.path=$root/target/classes" > "$work/config/robocode.properties"
exec java --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-exports=java.desktop/sun.awt=ALL-UNNAMED -DWORKINGDIRECTORY="$work" \
   -cp /usr/share/java/robocode.jar robocode.Robocode "$@"
