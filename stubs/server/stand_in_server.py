#!/usr/bin/env python3
"""Stand-in for the three remote services the app names, which can't be had here:
the remote config (GET /app/HW.txt), the ad statistics (POST /app/action.php) and the purchase
report (POST /purchase.php). It serves the config text from a file and records every POST it
receives, one JSON line per request, in a log file.

Usage: python3 stubs/server/stand_in_server.py [PORT] [CONFIG_FILE] [LOG_FILE]
(PORT 0 takes a free port; the port taken is printed on the first line.)
Point the app at it with the okhttputils stand-in's setting: -Dokhttputils.host=http://127.0.0.1:PORT
"""
import json
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
CONFIG = sys.argv[2] if len(sys.argv) > 2 else __file__.rsplit("/", 1)[0] + "/HW.txt"
LOG = sys.argv[3] if len(sys.argv) > 3 else "target/stand-in-server.log"


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if urllib.parse.urlparse(self.path).path != "/app/HW.txt":
            return self.answer(404, "not found")
        with open(CONFIG, encoding="utf-8") as f:
            self.answer(200, f.read())

    def do_POST(self):
        path = urllib.parse.urlparse(self.path).path
        if path not in ("/app/action.php", "/purchase.php"):
            return self.answer(404, "not found")
        length = int(self.headers.get("Content-Length") or 0)
        form = urllib.parse.parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        with open(LOG, "a", encoding="utf-8") as f:
            f.write(json.dumps({"path": path, "form": {k: v[0] for k, v in form.items()}}) + "\n")
        self.answer(200, "ok")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
