#!/bin/sh
# Starts the program: Equinox with target/plugins and the plug-in jar (build first: mvn package).
# The workspace is $FFPLUG_WORKSPACE, or ./workspace; FFPLUG_EXTRA_BUNDLES adds bundle jars (tests).
cd "$(dirname "$0")" || exit 1
ROOT=$(pwd)
WORKSPACE=${FFPLUG_WORKSPACE:-$ROOT/workspace}
CONFIG=$ROOT/target/configuration
# The registry cache would hide bundles added since the last start, so each start lays a new one.
rm -rf "$CONFIG"
mkdir -p "$CONFIG"
BUNDLES=""
for jar in "$ROOT"/target/plugins/*.jar "$ROOT"/target/jp.quadevex.ffplug.rcp-*.jar $FFPLUG_EXTRA_BUNDLES; do
  case $(basename "$jar") in
    org.eclipse.osgi-[0-9]*) FRAMEWORK=$jar; continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*) START=@2:start ;;
    org.eclipse.core.runtime-*|org.eclipse.equinox.event-*) START=@start ;;
    *) START= ;;
  esac
  BUNDLES="$BUNDLES${BUNDLES:+,}reference:file:$jar$START"
done
cat > "$CONFIG/config.ini" <<INI
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
eclipse.application=jp.quadevex.ffplug.rcp.application
INI
exec java -Dfile.encoding=UTF-8 -Dosgi.framework=file:"$FRAMEWORK" -jar "$ROOT/target/launcher.jar" \
  -configuration "$CONFIG" -data "$WORKSPACE" -consoleLog "$@"
