#!/usr/bin/env python3
"""Copy the res/ of unpacked AARs, rewriting what only aapt2 accepts so that Debian's aapt (v1) compiles it.
usage: patch_res.py [--framework APK] OUT_DIR AAR_DIR...
Writes OUT_DIR/<basename of AAR_DIR>/res for each AAR_DIR that has a res/ folder.
- <macro name="x">body</macro>: removed; each @macro/x is replaced by its body.
- <id name="x"/>: becomes <item type="id" name="x"/>.
- <dimen name="x">30%</dimen> (a fraction): becomes <item name="x" type="dimen">30%</item>.
- format="..." on an android: attr inside a declare-styleable: dropped (aapt v1 calls it a redefinition).
- each @+id/x used anywhere in the library is also declared in values/aapt1_ids.xml, so that a
  forward @id/x reference (aapt2 allows it) resolves.
- with --framework APK (e.g. Debian's Android 10 framework-res.apk): folders qualified -vNN above the
  framework's API level are dropped, and android: attributes the framework lacks (android:lStar ...)
  are removed from XML attributes, <item name=...> and declare-styleable <attr/> entries."""
import os, re, shutil, subprocess, sys
args = sys.argv[1:]
fw_attrs, fw_api = None, None
if args and args[0] == '--framework':
    apk = args[1]; args = args[2:]
    dump = subprocess.run(['aapt', 'dump', 'resources', apk], capture_output=True, text=True).stdout
    fw_attrs = set(re.findall(r'spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+)', dump))
    badging = subprocess.run(['aapt', 'dump', 'badging', apk], capture_output=True, text=True).stdout
    m = re.search(r"sdkVersion:'(\d+)'", badging)
    fw_api = int(m.group(1)) if m else 29
out, aars = args[0], args[1:]
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
macros = {}
for a in aars:
    v = os.path.join(a, 'res', 'values', 'values.xml')
    if os.path.exists(v):
        for m in MACRO.finditer(open(v, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
def expand(s):
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: expand(macros[m.group(1)]), s)
def unknown(name):
    return fw_attrs is not None and name not in fw_attrs
for a in aars:
    src = os.path.join(a, 'res')
    if not os.path.isdir(src): continue
    dst = os.path.join(out, os.path.basename(a.rstrip('/')), 'res')
    if os.path.isdir(dst): shutil.rmtree(dst)
    shutil.copytree(src, dst)
    plus_ids, declared_ids = set(), set()
    for d in sorted(os.listdir(dst)):
        m = re.search(r'-v(\d+)(-|$)', d)
        if fw_api and m and int(m.group(1)) > fw_api:
            shutil.rmtree(os.path.join(dst, d)); continue
        for f in os.listdir(os.path.join(dst, d)):
            if not f.endswith('.xml'): continue
            p = os.path.join(dst, d, f)
            t = open(p, encoding='utf-8').read()
            n = expand(MACRO.sub('', t))
            n = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', n)
            n = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', n)
            n = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', n)
            n = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', n)
            if fw_attrs is not None:
                n = re.sub(r'\s+android:([A-Za-z0-9_]+)="[^"]*"', lambda m: '' if unknown(m.group(1)) else m.group(0), n)
                n = re.sub(r'<item\s+name="android:([A-Za-z0-9_]+)"\s*>[^<]*</item>', lambda m: '' if unknown(m.group(1)) else m.group(0), n)
                n = re.sub(r'<attr\s+name="android:([A-Za-z0-9_]+)"\s*/>', lambda m: '' if unknown(m.group(1)) else m.group(0), n)
            plus_ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', n))
            declared_ids.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', n))
            declared_ids.update(re.findall(r'<item\s+name="([^"]+)"\s+type="id"', n))
            if n != t: open(p, 'w', encoding='utf-8').write(n)
    extra = sorted(plus_ids - declared_ids)
    if extra:
        os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
        with open(os.path.join(dst, 'values', 'aapt1_ids.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            f.writelines(f'    <item type="id" name="{i}"/>\n' for i in extra)
            f.write('</resources>\n')
