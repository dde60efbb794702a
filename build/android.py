#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run by the pom at generate-sources.

1. Each AAR that maven-dependency-plugin copied to target/aars: its classes.jar (and libs/*.jar)
   are unpacked into target/classes, so that javac and Robolectric find them; its res/ is copied
   to target/aar-res, with the few aapt2-only forms that Debian's aapt (v1) rejects rewritten.
2. Debian's aapt compiles src/main/res over the AARs' resources against the platform's
   framework-res.apk into target/resources.ap_ and writes the app's R.java.
3. Each AAR package gets an R class from its R.txt, with the final ids from aapt's R.txt.
4. Robolectric finds the manifest and the resource table through test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
aars = os.path.join(target, 'aars')
classes = os.path.join(target, 'classes')
aar_res = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(base, 'src', 'main', 'res')
framework = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.evvario.allyhealth'


def patch_values(text):
    """Rewrite the aapt2-only forms in a values file into ones aapt v1 reads."""
    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<macro\b[^>]*/>', '', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<item\s+name="android:lStar"[^<]*</item>', '', text)
    text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', text)
    text = re.sub(r'@android:color/system_[a-z_0-9]+', '#ff888888', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', drop_repeated_attrs, text, flags=re.S)


def drop_repeated_attrs(match):
    seen = set()

    def once(attr):
        name = attr.group(1)
        if name in seen:
            return ''
        seen.add(name)
        return attr.group(0)
    return re.sub(r'<attr\s+name="([^"]+)"\s*/>', once, match.group(0))


def patch_xml(text):
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    text = re.sub(r'@android:color/system_[a-z_0-9]+', '#ff888888', text)
    return text


def declare_referenced_ids(res):
    """aapt v1 needs an id declared before a layout refers to it with @id/."""
    ids = set()
    for folder, _, files in os.walk(res):
        for name in files:
            if name.endswith('.xml'):
                ids.update(re.findall(r'"@id/([\w.]+)"', open(os.path.join(folder, name)).read()))
    if ids:
        os.makedirs(os.path.join(res, 'values'), exist_ok=True)
        with open(os.path.join(res, 'values', 'referenced_ids.xml'), 'w') as f:
            f.write('<resources>\n%s</resources>\n' % ''.join(
                '<item type="id" name="%s"/>\n' % i for i in sorted(ids)))


def unpack_aars():
    packages = []
    os.makedirs(classes, exist_ok=True)
    shutil.rmtree(aar_res, ignore_errors=True)
    for name in sorted(os.listdir(aars)):
        if not name.endswith('.aar'):
            continue
        key = name[:-4]
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with zipfile.ZipFile(z.open(entry)) as jar:
                        for member in jar.namelist():
                            if member.endswith('.class') and not member.startswith('META-INF/'):
                                jar.extract(member, classes)
            mf = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', mf).group(1)
            rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in z.namelist() else ''
            res_entries = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
            if res_entries:
                out = os.path.join(aar_res, key)
                for e in res_entries:
                    dest = os.path.join(out, e)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    data = z.read(e)
                    if e.endswith('.xml'):
                        text = data.decode('utf-8')
                        text = patch_values(text) if '/values' in e else patch_xml(text)
                        data = text.encode('utf-8')
                    with open(dest, 'wb') as f:
                        f.write(data)
            if res_entries:
                declare_referenced_ids(os.path.join(aar_res, key, 'res'))
            if rtxt.strip():
                packages.append((package, rtxt))
    return packages


def run_aapt():
    os.makedirs(gen, exist_ok=True)
    symbols = os.path.join(target, 'r-symbols')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', gen,
           '-F', os.path.join(target, 'resources.ap_'), '--output-text-symbols', symbols,
           '-S', app_res]
    for key in sorted(os.listdir(aar_res)):
        cmd += ['-S', os.path.join(aar_res, key, 'res')]
    subprocess.run(cmd, check=True)
    return open(os.path.join(symbols, 'R.txt')).read()


def parse_rtxt(text):
    entries = {}
    for line in text.splitlines():
        m = re.match(r'(int(?:\[\])?) (\w+) (\w+) (.*)', line.strip())
        if m:
            entries[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return entries


def write_library_r(package, rtxt, final):
    if package == APP_PACKAGE:
        return
    by_type = {}
    for (rtype, name) in parse_rtxt(rtxt):
        if (rtype, name) in final:
            by_type.setdefault(rtype, []).append((name, final[(rtype, name)]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for name, (jtype, value) in sorted(by_type[rtype]):
            value = value.strip()
            if jtype == 'int[]':
                value = 'new int[] ' + value
            lines.append('    public static final %s %s = %s;' % (jtype, name, value))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(gen, *package.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'R.java'), 'w') as f:
        f.write('\n'.join(lines) + '\n')


def write_test_config():
    out = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    merged = {}
    for package, rtxt in unpack_aars():
        merged[package] = merged.get(package, '') + rtxt + '\n'
    final = parse_rtxt(run_aapt())
    for package, rtxt in merged.items():
        write_library_r(package, rtxt, final)
    write_test_config()


if __name__ == '__main__':
    main()
