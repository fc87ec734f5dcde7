"""Stand-in for the cube vendor's server, which can't be had here.

Serves the app's requests (JSON bodies POSTed to /share, /filelist, /online, /version,
/register, /cleanup, /iot433) on 127.0.0.1, on the state read from a JSON data file
(see server-example.json); what the requests change is written back to that file.
Serials travel in CubeEnc form (URL-safe Base64 without padding).
Usage: python3 stubs/server.py DATA.json [PORT]   (the app's server_url names port 18765)
"""
import base64
import json
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = sys.argv[1]
with open(DATA, encoding="utf-8") as f:
    state = json.load(f)
lock = threading.Lock()


def enc(serial):
    return base64.urlsafe_b64encode(serial.encode()).decode().rstrip("=")


def dec(serial):
    return base64.urlsafe_b64decode(serial + "=" * (-len(serial) % 4)).decode()


def share(body):
    found = state["shares"].get(body.get("key"))
    if found is None:
        return {"result": -2}
    if found["expire"] < time.time() * 1000:
        return {"result": -1}
    data = {k: v for k, v in found.items() if k != "expire"}
    data["sn"] = enc(found["sn"])
    return {"result": 0, "data": data}


def filelist(body):
    cube = state["cubes"].get(dec(body["sn"]))
    return {"result": -2} if cube is None else {"result": 0, "list": cube["list"]}


def online(body):
    cube = state["cubes"].get(dec(body["sn"]))
    return {"result": -2, "online": False} if cube is None else {"result": 0, "online": cube["online"]}


def version(body):
    return {"Version": state["version"], "Code": state["code"]}


def register(body):
    sn = dec(body["sn"])
    regs = [r for r in state["registrations"] if (r["sn"], r["uuid"]) != (sn, body["uuid"])]
    state["registrations"] = regs + [{"sn": sn, "uuid": body["uuid"], "token": body.get("token", "")}]
    return {"result": 0}


def cleanup(body):
    held = {dec(sn) for sn in body["sns"]}
    state["registrations"] = [r for r in state["registrations"] if r["uuid"] != body["uuid"] or r["sn"] in held]
    return {"result": 0}


def iot433(body):
    cube = state["cubes"].get(dec(body["sn"]))
    if cube is None:
        return {"result": -2}
    cube.setdefault("iot433", []).append({"devid": body["devid"], "type": body["type"]})
    return {"result": 0}


ROUTES = {f.__name__: f for f in (share, filelist, online, version, register, cleanup, iot433)}
CHANGES = (register, cleanup, iot433)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path.strip("/"))
        if route is None:
            self.send_error(404)
            return
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        with lock:
            answer = route(body)
            if route in CHANGES:
                with open(DATA, "w", encoding="utf-8") as f:
                    json.dump(state, f, ensure_ascii=False, indent=1)
        out = json.dumps(answer, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)


if __name__ == "__main__":
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 18765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
