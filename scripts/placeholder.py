#!/usr/bin/env python3
"""Writes placeholder art: a small solid-colour PNG for each path given, its colour taken from
its name so that different pictures look different. Usage: placeholder.py res/mipmap-xhdpi/x.png ..."""
import hashlib
import struct
import sys
import zlib


def png(path, size=48):
    h = hashlib.md5(path.rsplit('/', 1)[-1].encode()).digest()
    rgb = bytes(64 + b % 160 for b in h[:3])
    raw = b''.join(b'\0' + rgb * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


for p in sys.argv[1:]:
    png(p)
