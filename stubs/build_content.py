#!/usr/bin/env python3
"""Builds what the content server (stubs/content-server.js) serves, into stubs/content.

Each text source stubs/packs/Lesson_<n>_Pack/ becomes content/packs/Lesson_<n>_Pack.zip with its
files at the zip root, plus placeholder media made here rather than kept in the repository:
the dialog clips named in listen.json's "audio" under audio/, the exercise clips named in
exercise.json's "description" (types 5, 6 and 8) under exercise_audio/, and learn.mp4.
The clips are silent MPEG-1 Layer III frames; learn.mp4 is an MP4 container with no tracks.
The module lists in stubs/modules are copied to content/modules/.
"""
import json
import os
import shutil
import struct
import zipfile

STUBS = os.path.dirname(os.path.abspath(__file__))
CONTENT = os.path.join(STUBS, "content")
CLIP_TYPES = (5, 6, 8)

# 128 kbit/s, 44.1 kHz, joint stereo: 417 bytes a frame. Zero side information decodes to silence.
SILENT_FRAME = b"\xff\xfb\x90\x64" + bytes(413)


def silent_mp3(frames=20):
    return SILENT_FRAME * frames


def box(kind, payload):
    return struct.pack(">I", 8 + len(payload)) + kind + payload


def empty_mp4():
    ftyp = box(b"ftyp", b"isom" + struct.pack(">I", 0x200) + b"isomiso2mp41")
    matrix = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    mvhd = box(b"mvhd", bytes(4) + struct.pack(">IIII", 0, 0, 1000, 0)
               + struct.pack(">IH", 0x10000, 0x100) + bytes(10) + matrix + bytes(24)
               + struct.pack(">I", 1))
    return ftyp + box(b"moov", mvhd)


def names(values):
    return [v.replace("*", ",").strip() for v in values if v.strip()]


def build_pack(source, target):
    with open(os.path.join(source, "listen.json"), encoding="utf-8") as f:
        listen = json.load(f)[-1]
    with open(os.path.join(source, "exercise.json"), encoding="utf-8") as f:
        exercise = json.load(f)[0]
    with zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as zf:
        for name in sorted(os.listdir(source)):
            zf.write(os.path.join(source, name), name)
        zf.writestr("learn.mp4", empty_mp4())
        zf.writestr("audio/", b"")
        for clip in names(listen["audio"]):
            zf.writestr("audio/" + clip, silent_mp3())
        if int(exercise["exercise_no"]) in CLIP_TYPES:
            zf.writestr("exercise_audio/", b"")
            for clip in names(exercise["description"]):
                zf.writestr("exercise_audio/" + clip, silent_mp3())


def main():
    shutil.rmtree(CONTENT, ignore_errors=True)
    os.makedirs(os.path.join(CONTENT, "packs"))
    packs = os.path.join(STUBS, "packs")
    for pack in sorted(os.listdir(packs)):
        build_pack(os.path.join(packs, pack), os.path.join(CONTENT, "packs", pack + ".zip"))
    shutil.copytree(os.path.join(STUBS, "modules"), os.path.join(CONTENT, "modules"))


if __name__ == "__main__":
    main()
