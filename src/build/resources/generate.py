#!/usr/bin/env python3
"""Writes the placeholder resources the game loads: the *.av archives and the map files.

    python3 src/build/resources/generate.py OUTPUT_DIR

entries.txt lists every archive entry (a blank PNG of a given size, or the first bytes of
another entry); maps.txt holds the maps as rows of characters. Both sit beside this script.
The archive layout is the one unnamed/ResourceArchive reads: an entry-count byte; per entry a
name-length byte, the name and a big-endian unsigned short size; then the data of all entries.
Each name and the whole data block are XORed with the key, the key index starting at 0 for each.
"""
import os
import struct
import sys
import zlib

KEY = bytes([80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82])  # ResourceArchive.key
HERE = os.path.dirname(os.path.abspath(__file__))


def fail(where, msg):
    sys.exit("%s: %s" % (where, msg))


def xor(data):
    return bytes(b ^ KEY[i % len(KEY)] for i, b in enumerate(data))


def colour(text, where):
    """RRGGBB (opaque) or AARRGGBB -> (r, g, b, a)."""
    if len(text) not in (6, 8):
        fail(where, "colour %r is not RRGGBB or AARRGGBB" % text)
    v = int(text, 16)
    a = (v >> 24) & 255 if len(text) == 8 else 255
    return ((v >> 16) & 255, (v >> 8) & 255, v & 255, a)


def png(width, height, pixel):
    """An RGBA PNG; pixel(x, y) gives (r, g, b, a)."""
    raw = bytearray()
    for y in range(height):
        raw.append(0)
        for x in range(width):
            raw.extend(pixel(x, y))

    def chunk(kind, body):
        return (struct.pack(">I", len(body)) + kind + body
                + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF))

    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(raw), 9))
            + chunk(b"IEND", b""))


CLEAR = (0, 0, 0, 0)
LIGHT = (248, 232, 200, 255)
# The chess pieces' marks by kind (XiangqiCanvas: king, advisor, elephant, horse, rook, cannon,
# pawn), on u, v from -1 to 1 across the frame: + x square L = dot |
MARKS = [
    lambda u, v, a, b: (a < .2 or b < .2) and max(a, b) < .6,
    lambda u, v, a, b: abs(a - b) < .2 and a < .55,
    lambda u, v, a, b: .4 < max(a, b) < .6,
    lambda u, v, a, b: -.5 < u < -.15 and b < .6 or .3 < v < .6 and a < .5,
    lambda u, v, a, b: .15 < b < .45 and a < .6,
    lambda u, v, a, b: a * a + b * b < .12,
    lambda u, v, a, b: a < .2 and b < .6,
]


def image(width, height, fill, where):
    """fill: '-' transparent; a colour; or 'WxH:spec[;edge]' with spec a comma list of
    'N=colour', 'A-B=colour' or '*=colour' giving frames (numbered left to right, then top to
    bottom, as unnamed/Sprite reads them) their colour; 'edge' darkens each frame's border;
    'kinds' makes each frame a disc with a light mark of its piece kind (frame % 7, MARKS)."""
    if fill == "-":
        return png(width, height, lambda x, y: CLEAR)
    if ":" not in fill:
        c = colour(fill, where)
        return png(width, height, lambda x, y: c)
    size, spec = fill.split(":", 1)
    spec, *flags = spec.split(";")
    edge, kinds = "edge" in flags, "kinds" in flags
    fw, fh = (int(v) for v in size.split("x"))
    if width % fw or height % fh:
        fail(where, "%dx%d is not a whole number of %dx%d frames" % (width, height, fw, fh))
    columns, frames = width // fw, (width // fw) * (height // fh)
    table, default = {}, CLEAR
    for part in spec.split(","):
        which, c = part.split("=")
        c = colour(c, where)
        if which == "*":
            default = c
            continue
        lo, _, hi = which.partition("-")
        lo, hi = int(lo), int(hi or lo)
        if hi >= frames:
            fail(where, "frame %d is outside the %d frames" % (hi, frames))
        for f in range(lo, hi + 1):
            table[f] = c
    dark = {}

    def pixel(x, y):
        c = table.get(y // fh * columns + x // fw, default)
        fx, fy = x % fw, y % fh
        if kinds and c[3]:
            u, v = (2 * fx + 1 - fw) / fw, (2 * fy + 1 - fh) / fh
            if u * u + v * v > 1:
                return CLEAR
            return LIGHT if MARKS[(y // fh * columns + x // fw) % 7](u, v, abs(u), abs(v)) else c
        if edge and c[3] and (fx in (0, fw - 1) or fy in (0, fh - 1)):
            if c not in dark:
                dark[c] = (c[0] * 7 // 8, c[1] * 7 // 8, c[2] * 7 // 8, c[3])
            return dark[c]
        return c

    return png(width, height, pixel)


def archives(path):
    """archive name -> list of (entry name, bytes), in file order."""
    result = {}
    for no, line in enumerate(open(path, encoding="utf-8"), 1):
        line = line.split("#", 1)[0].split()
        if not line:
            continue
        where = "%s:%d" % (os.path.basename(path), no)
        if len(line) not in (4, 5):
            fail(where, "want: archive name width height [fill]")
        arc, name = line[0], line[1]
        entries = result.setdefault(arc, [])
        fill = line[4] if len(line) == 5 else "-"
        if any(n == name for n, _ in entries):
            fail(where, "%s is listed twice in %s" % (name, arc))
        if fill.startswith("head:"):
            _, source, count = fill.split(":")
            data = dict(entries).get(source)
            if data is None:
                fail(where, "%s must come after %s" % (name, source))
            data = data[:int(count)]
        else:
            data = image(int(line[2]), int(line[3]), fill, where)
        if len(name.encode()) > 127 or len(data) > 0xFFFF:
            fail(where, "name or data too long for the archive format")
        entries.append((name, data))
    return result


def write_archive(path, entries):
    if len(entries) > 255:
        sys.exit("%s: more than 255 entries" % path)
    head = bytearray([len(entries)])
    for name, data in entries:
        name = name.encode()
        head += bytes([len(name)]) + xor(name) + struct.pack(">H", len(data))
    with open(path, "wb") as out:
        out.write(bytes(head) + xor(b"".join(d for _, d in entries)))


def maps(path):
    """map path -> bytes. Lines whose first word is '#' are comments. 'key C N' makes character C stand for byte N (before the first map:
    for all maps; after a map line: for that map only). 'map PATH rows R [cols C]' starts a map;
    its rows follow, one character per tile."""
    result, keys, current = {}, {}, None

    def finish():
        if current is None:
            return
        path_, rows, cols, lines, where = current
        if len(lines) != rows or any(len(l) != len(lines[0]) for l in lines):
            fail(where, "want %d rows of equal length" % rows)
        if cols is not None and len(lines[0]) != cols:
            fail(where, "want %d columns" % cols)
        result[path_] = bytes(b for l in lines for b in l)

    local = keys
    for no, text in enumerate(open(path, encoding="utf-8"), 1):
        where = "%s:%d" % (os.path.basename(path), no)
        words = text.split()
        if not words or words[0] == "#":
            continue
        if words[0] == "key":
            local[words[1]] = int(words[2])
        elif words[0] == "map":
            finish()
            opts = dict(zip(words[2::2], words[3::2]))
            cols = int(opts["cols"]) if "cols" in opts else None
            current = (words[1], int(opts["rows"]), cols, [], where)
            local = dict(keys)
        else:
            if current is None:
                fail(where, "row before any map line")
            try:
                current[3].append([local[c] for c in words[0]])
            except KeyError as e:
                fail(where, "no key for %s" % e)
    finish()
    return result


def main():
    if len(sys.argv) != 2:
        sys.exit("usage: generate.py OUTPUT_DIR")
    out = sys.argv[1]
    for arc, entries in archives(os.path.join(HERE, "entries.txt")).items():
        os.makedirs(out, exist_ok=True)
        write_archive(os.path.join(out, arc), entries)
    for rel, data in maps(os.path.join(HERE, "maps.txt")).items():
        target = os.path.join(out, *rel.split("/"))
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, "wb") as f:
            f.write(data)


if __name__ == "__main__":
    main()
