#!/usr/bin/env python3
# Writes the placeholder skins AppServer serves: per skin, six tiny solid PNGs, and
# skins.txt (folder, name, name_zh).
import os, struct, zlib

SKINS = {"blue": ((40, 90, 200), "Blue", "蓝色"), "green": ((40, 160, 80), "Green", "绿色")}
FILES = {"icon": 1.0, "charging_bg": 0.4, "charging_fg": 1.0, "home_open": 0.8, "home": 0.6, "home_bottom": 0.3}

def png(path, rgb, size=8):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgb) * size for _ in range(size))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))

here = os.path.join(os.path.dirname(os.path.abspath(__file__)), "skins")
os.makedirs(here, exist_ok=True)
with open(os.path.join(here, "skins.txt"), "w", encoding="utf-8") as f:
    f.writelines("%s %s %s\n" % (skin, name, name_zh) for skin, (_, name, name_zh) in SKINS.items())
for skin, (rgb, _, _) in SKINS.items():
    os.makedirs(os.path.join(here, skin), exist_ok=True)
    for name, shade in FILES.items():
        png(os.path.join(here, skin, name + ".png"), [int(c * shade) for c in rgb])
