#!/usr/bin/env bash
# Construye el plugin y arranca Spigot 1.8.8 local (carpeta server/ o la dada como primer argumento).
set -e
cd "$(dirname "$0")"
dir=${1:-server}
mvn -q -B package
mkdir -p "$dir/plugins"
[ -f "$dir/spigot-1.8.8-R.jar" ] || mvn -q -B dependency:copy -Dartifact=com.github.azbh111:spigot-1.8.8:R -DoutputDirectory="$dir"
cp target/ParticlesEffectsPLUS.jar "$dir/plugins/"
[ -f "$dir/server.properties" ] || printf 'online-mode=false\nserver-ip=127.0.0.1\n' > "$dir/server.properties"
cd "$dir"
exec java -Dcom.mojang.eula.agree=true -cp spigot-1.8.8-R.jar org.bukkit.craftbukkit.Main --nojline
