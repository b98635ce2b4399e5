#!/bin/bash
# Stops what stubs/up.sh brought up.
run=$(cd "$(dirname "$0")/.." && pwd)/target/stubs
for p in cloud robot; do [ -f "$run/$p.pid" ] && kill "$(cat "$run/$p.pid")" 2>/dev/null; done
[ -f "$run/prosody/prosody.pid" ] && kill "$(cat "$run/prosody/prosody.pid")" 2>/dev/null
S=${STUB_SLOT:-0}
ip netns pids dradevio-robot$S 2>/dev/null | xargs -r kill 2>/dev/null
ip netns del dradevio-robot$S 2>/dev/null
ip link del veth-dradevio$S 2>/dev/null
true
