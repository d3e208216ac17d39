#!/usr/bin/env python3
"""Android build steps that Maven lacks, run at generate-sources.

1. Unpacks each AAR that the dependency plugin copied (target/aars: runtime, target/aars-test: all)
   and puts its classes.jar and libs/*.jar into target/classes (test-only AARs into
   target/test-classes).
2. Copies each AAR's res/ and rewrites what Debian's aapt (v1) cannot read.
3. Runs aapt on the app's manifest and res/ with the libraries' res/: R.java for the app, a
   resource table (target/resources.ap_) and R.txt.
4. Writes an R class for each library package from its own R.txt, with aapt's values.
5. Writes com/android/tools/test_config.properties, which Robolectric reads.
Steps 2-4 are skipped when no input changed since the last run.
Usage: android.py <project dir> <target dir>
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree

base, target = sys.argv[1], sys.argv[2]
PACKAGE = 'com.brinovia.feasywifi'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
app_res = os.path.join(base, 'src/main/res')
unpacked = os.path.join(target, 'aar')
gen = os.path.join(target, 'generated-sources/r')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')
ap = os.path.join(target, 'resources.ap_')


def aar_names(folder):
    return {os.path.basename(p) for p in glob.glob(os.path.join(folder, '*.aar'))}


runtime = aar_names(os.path.join(target, 'aars'))
test_only = aar_names(os.path.join(target, 'aars-test')) - runtime


# SmartRefreshLayout 2.x classes still name android.support.* (Gradle's Jetifier rewrites them).
JETIFY = [
    ('android/support/annotation/', 'androidx/annotation/'),
    ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
    ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
    ('android/support/v4/app/', 'androidx/fragment/app/'),
    ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/view/', 'androidx/core/view/'),
    ('android/support/v4/widget/NestedScrollView', 'androidx/core/widget/NestedScrollView'),
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
]
CONSTANT_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    """Rewrites the class file's UTF-8 constants by JETIFY."""
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], 'big')
    index = 1
    while index < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length].decode('utf-8', 'surrogatepass')
            for old, new in JETIFY:
                text = text.replace(old, new)
            encoded = text.encode('utf-8', 'surrogatepass')
            out += bytes([1]) + len(encoded).to_bytes(2, 'big') + encoded
            i += 3 + length
        else:
            size = CONSTANT_SIZES[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
        index += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def unpack(name, folder, out_classes):
    dest = os.path.join(unpacked, name[:-4])
    if not os.path.isdir(dest):
        with zipfile.ZipFile(os.path.join(folder, name)) as z:
            z.extractall(dest)
    for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs/*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    # Kotlin finds top-level functions through META-INF/*.kotlin_module.
                    skip = entry.startswith('META-INF/') and not entry.endswith('.kotlin_module')
                    path = os.path.join(out_classes, entry)
                    if skip or os.path.exists(path):
                        continue
                    z.extract(entry, out_classes)
                    if entry.startswith('com/scwang/') and entry.endswith('.class'):
                        data = open(path, 'rb').read()
                        if b'android/support/' in data:
                            open(path, 'wb').write(jetify(data))
    return dest


libraries = [unpack(n, os.path.join(target, 'aars'), classes) for n in sorted(runtime)]
for n in sorted(test_only):
    unpack(n, os.path.join(target, 'aars-test'), test_classes)

# What aapt v1 (Android 10) cannot read in these libraries' resources, and the rewrite for each.
HIGH_QUALIFIER = re.compile(r'-v(3\d|[4-9]\d)$')
VALUE_REWRITES = [
    (re.compile(r'<macro\b[^>]*>.*?</macro>', re.S), ''),
    (re.compile(r'<id\s+name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'<id\s+name="([^"]+)"\s*>\s*</id>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"'), r'\1'),
    (re.compile(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")'), r'<attr \1'),
    (re.compile(r'<attr\s+name="android:lStar"\s*/>'), ''),
    (re.compile(r'<dimen\s+name="([^"]+)">(-?[\d.]+%)</dimen>'), r'<item name="\1" type="dimen" format="fraction">\2</item>'),
]


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>')


def find_macros():
    """aapt v1 knows no <macro>: each @macro/x reference is replaced by x's value."""
    macros = {}
    for lib in libraries:
        for path in glob.glob(os.path.join(lib, 'res/values*/*.xml')):
            macros.update(MACRO.findall(open(path, encoding='utf-8').read()))
    return macros


def expand_macros(text, macros):
    for _ in range(5):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def copy_res(src, dest, macros):
    for folder in sorted(os.listdir(src)):
        if HIGH_QUALIFIER.search(folder) or folder.startswith('navigation'):
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            if not f.endswith('.xml'):
                shutil.copy(path, os.path.join(dest, folder, f))
                continue
            text = expand_macros(open(path, encoding='utf-8').read(), macros)
            if folder.startswith('values'):
                for pattern, repl in VALUE_REWRITES:
                    text = pattern.sub(repl, text)
            else:
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                if folder.startswith('layout'):
                    text = text.replace('"@id/', '"@+id/')
            open(os.path.join(dest, folder, f), 'w', encoding='utf-8').write(text)


def digest():
    h = hashlib.sha1()
    for root in [app_res] + libraries:
        for path in sorted(glob.glob(os.path.join(root, '**/*'), recursive=True)):
            if os.path.isfile(path):
                h.update(path.encode())
                h.update(open(path, 'rb').read())
    h.update(open(manifest, 'rb').read())
    h.update(open(__file__, 'rb').read())
    return h.hexdigest()


stamp = os.path.join(target, 'aapt.stamp')
current = digest()
if not (os.path.exists(stamp) and open(stamp).read() == current and os.path.exists(ap)):
    lib_res_root = os.path.join(target, 'aar-res')
    shutil.rmtree(lib_res_root, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs, macros = [], find_macros()
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, 'res')):
            dest = os.path.join(lib_res_root, os.path.basename(lib))
            copy_res(os.path.join(lib, 'res'), dest, macros)
            res_dirs.append(dest)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-I', FRAMEWORK, '-J', gen, '-F', ap,
               '--output-text-symbols', target, '-S', app_res]
    for d in res_dirs:
        command += ['-S', d]
    subprocess.run(command, check=True)

    values = {}
    for line in open(os.path.join(target, 'R.txt')):
        kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
        values[(rtype, name)] = (kind, value)

    by_package = {}
    for lib in libraries:
        r_txt = os.path.join(lib, 'R.txt')
        if not os.path.exists(r_txt) or not os.path.exists(os.path.join(lib, 'AndroidManifest.xml')):
            continue
        package = ElementTree.parse(os.path.join(lib, 'AndroidManifest.xml')).getroot().get('package')
        if not package or package == PACKAGE:
            continue
        symbols = by_package.setdefault(package, set())
        for line in open(r_txt):
            parts = line.split(' ', 3)
            if len(parts) == 4:
                symbols.add((parts[1], parts[2]))

    for package, symbols in by_package.items():
        types = {}
        for rtype, name in sorted(symbols):
            if (rtype, name) not in values:
                # android:lStar, dropped above, reads as the library's own lStar (unset in this app).
                name_alias = name.replace('_android_', '_')
                if (rtype, name_alias) not in values:
                    continue
                kind, value = values[(rtype, name_alias)]
            else:
                kind, value = values[(rtype, name)]
            types.setdefault(rtype, []).append(
                f'    public static {kind} {name} = {value.replace("{", "new int[] {") if kind == "int[]" else value};')
        out = os.path.join(gen, package.replace('.', '/'))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, 'R.java'), 'w') as f:
            f.write(f'package {package};\n\npublic final class R {{\n')
            for rtype, lines in types.items():
                f.write(f'  public static final class {rtype} {{\n' + '\n'.join(lines) + '\n  }\n')
            f.write('}\n')
    open(stamp, 'w').write(current)

config = os.path.join(test_classes, 'com/android/tools/test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={ap}\nandroid_custom_package={PACKAGE}\n')
