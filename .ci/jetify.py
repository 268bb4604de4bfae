#!/usr/bin/env python3
"""Points class files built against the old Android support library at AndroidX, as Gradle's
Jetifier does: rewrites the support-library names in each class file's constant pool.
Usage: jetify.py DIR...  (every .class below each DIR is rewritten in place)"""
import os, re, struct, sys

MAP = {
    'annotation': 'androidx/annotation',
    'v4/view': 'androidx/core/view', 'v4/content': 'androidx/core/content',
    'v4/widget': 'androidx/core/widget', 'v4/app': 'androidx/fragment/app',
    'v7/widget': 'androidx/recyclerview/widget',
    'design/widget': 'com/google/android/material/appbar',
}
CLASS_PKG = {'ViewPager': 'androidx/viewpager/widget', 'CoordinatorLayout': 'androidx/coordinatorlayout/widget'}
NAME = re.compile(rb'android/support/(annotation|v4/view|v4/content|v4/widget|v4/app|v7/widget|design/widget)/(\w+)')
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

def rename(m):
    pkg, cls = m.group(1).decode(), m.group(2).decode()
    return ('%s/%s' % (CLASS_PKG.get(cls, MAP[pkg]), cls)).encode()

def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, pos, i, changed = [data[:10]], 10, 1, False
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            t = NAME.sub(rename, s)
            changed |= t != s
            out.append(b'\x01' + struct.pack('>H', len(t)) + t)
            pos += 3 + n
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
            i += 1 if tag in (5, 6) else 0
        i += 1
    out.append(data[pos:])
    return b''.join(out) if changed else None

for root in sys.argv[1:]:
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(d, f)
                with open(p, 'rb') as fh:
                    new = jetify(fh.read())
                if new:
                    with open(p, 'wb') as fh:
                        fh.write(new)
