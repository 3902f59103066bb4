#!/bin/bash
# 启动应用：广告服务器替身（空闲端口）+ 在 Robolectric 中运行应用，结束后停止服务器。
# 用法：bash start.sh [OPEN]   OPEN 为 1 时服务器关掉广告墙
set -e
cd "$(dirname "$0")"
mkdir -p target
java stubs/AdServer.java 0 "${1:-0}" > target/adserver.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 150); do
	PORT=$(sed -n 's/^listening on 127.0.0.1:\([0-9]*\)$/\1/p' target/adserver.log)
	[ -n "$PORT" ] && break
	sleep 0.2
done
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dad.host=127.0.0.1:$PORT
echo "== 广告服务器日志"
cat target/adserver.log
