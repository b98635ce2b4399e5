#!/bin/bash
# Brings up what a run of the app needs on this machine: the real XMPP server (Debian's prosody) on
# 127.0.0.1:5222 and 10.213.0.1:5222, the cloud stand-in on 127.0.0.1:80, and the robot stand-in in a
# network namespace of its own (10.213.0.2). Writes target/stubs/{hosts,truststore.jks} that point the
# app's JVM at them (see the pom's surefire argLine). Stop them with stubs/down.sh.
set -e
top=$(cd "$(dirname "$0")/.." && pwd)
run=$top/target/stubs
bash "$top/stubs/down.sh" >/dev/null 2>&1 || true
rm -rf "$run" && mkdir -p "$run/prosody" "$run/classes"
# STUB_SLOT=N (1..9) runs a second, separate set beside the default one: loopback 127.0.0.(10+N),
# robot network 10.213.N.0/24 (for developers working side by side)
S=${STUB_SLOT:-0}
LO=127.0.0.$([ "$S" = 0 ] && echo 1 || echo $((10 + S)))
NS=dradevio-robot$S HOST_IP=10.213.$S.1 ROBOT_IP=10.213.$S.2 VETH=veth-dradevio$S
ROBOT_SERIAL=DB0001 ROBOT_USER=robot-db0001 ROBOT_PASS=robotpass

echo "$LO im.chat-server.example service.companyapp.example" > "$run/hosts"
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=jidisec" \
  -addext "subjectAltName=DNS:jidisec,DNS:im.chat-server.example,IP:$LO,IP:$HOST_IP" \
  -keyout "$run/prosody/jidisec.key" -out "$run/prosody/jidisec.crt" 2>/dev/null
keytool -importcert -noprompt -alias jidisec -file "$run/prosody/jidisec.crt" \
  -keystore "$run/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1

# the robot's own network: a namespace joined to this host by a veth pair
ip netns add $NS
ip link add $VETH type veth peer name veth-robot
ip link set veth-robot netns $NS
ip addr add $HOST_IP/24 dev $VETH && ip link set $VETH up
ip netns exec $NS ip addr add $ROBOT_IP/24 dev veth-robot
ip netns exec $NS ip link set veth-robot up
ip netns exec $NS ip link set lo up

cat > "$run/prosody/prosody.cfg.lua" <<CFG
pidfile = "$run/prosody/prosody.pid"
data_path = "$run/prosody"
interfaces = { "$LO", "$HOST_IP" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "posix" }
c2s_require_encryption = true
authentication = "internal_plain"
daemonize = true
log = { info = "$run/prosody/prosody.log" }
VirtualHost "jidisec"
    ssl = { key = "$run/prosody/jidisec.key"; certificate = "$run/prosody/jidisec.crt" }
CFG
chown -R prosody "$run/prosody"
chmod o+x "$top" "$top/target" "$run"
mkdir -p "$run/prosody/certs"; chown prosody "$run/prosody/certs"
runuser -u prosody -- prosody --config "$run/prosody/prosody.cfg.lua"
prosodyctl --config "$run/prosody/prosody.cfg.lua" register $ROBOT_USER jidisec $ROBOT_PASS
prosodyctl --config "$run/prosody/prosody.cfg.lua" register backend jidisec backendpass

# the stand-ins: compiled here against the project's own dependencies
(cd "$top" && mvn -B -q dependency:build-classpath -Dmdep.outputFile="$run/cp.txt" -Dmdep.includeScope=test)
cp="$run/classes:$(cat "$run/cp.txt")"
javac -nowarn -encoding UTF-8 -d "$run/classes" -cp "$cp" $(find "$top/stubs/server" -name '*.java')
export MEDIA_CATALOGUE="$top/stubs/server/catalogue.json"
java --add-exports java.base/sun.security.util=ALL-UNNAMED -cp "$cp" -Dprosody.config="$run/prosody/prosody.cfg.lua" \
  -Dbackend.password=backendpass -Dxmpp.host=$LO -Djavax.net.ssl.trustStore="$run/truststore.jks" stubs.cloud.CloudServer $LO > "$run/cloud.log" 2>&1 &
echo $! > "$run/cloud.pid"
for i in $(seq 50); do curl -s -o /dev/null http://$LO/_stub/state && break; sleep 0.2; done
curl -s -d "equipSerial=$ROBOT_SERIAL&equipGuid=guid-$ROBOT_SERIAL&equipOpenfireJid=$ROBOT_USER@jidisec&equipType=1A&equipWyId=wy-$ROBOT_SERIAL" \
  http://$LO/_stub/robot > /dev/null
ip netns exec $NS java --add-exports java.base/sun.security.util=ALL-UNNAMED -cp "$cp" -Djavax.net.ssl.trustStore="$run/truststore.jks" -Drobot.log="$run/robot-orders.log" \
  stubs.robot.Robot $HOST_IP $ROBOT_USER $ROBOT_PASS $ROBOT_SERIAL > "$run/robot.log" 2>&1 &
echo $! > "$run/robot.pid"
for i in $(seq 100); do grep -q "logged in" "$run/robot.log" && break; sleep 0.2; done
grep -q "logged in" "$run/robot.log" || { cat "$run/robot.log"; exit 1; }
echo "stand-ins up: cloud on $LO:80, prosody on $LO:5222, robot $ROBOT_SERIAL in netns $NS ($ROBOT_IP)"
