#!/usr/bin/env python3
"""Unpacks the AARs Maven resolved, compiles the app's and their resources with Debian's aapt,
and writes an R class for the app and one for each library (called by pom.xml in generate-sources)."""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1]
TARGET = 'target'
GEN = os.path.join(TARGET, 'generated-sources', 'r')
APP_RES = 'src/main/res'


def unpack(list_file, classes_dir):
    aars = []
    text = open(list_file).read().strip() if os.path.exists(list_file) else ''
    for aar in [a for a in text.split(':') if a]:
        name = os.path.basename(aar)[:-4]
        out = os.path.join(TARGET, 'aar', name)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir)
        aars.append(out)
    return aars


def fix_values(res):
    """Rewrites what aapt v1 rejects in the libraries' values files."""
    for d in os.listdir(res):
        if not d.startswith('values'):
            continue
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def declared_ids(res_dirs):
    ids = set()
    for res in res_dirs:
        for d in os.listdir(res):
            if d.startswith('layout') or d.startswith('menu'):
                for f in os.listdir(os.path.join(res, d)):
                    ids |= set(re.findall(r'@\+id/([A-Za-z0-9_]+)', open(os.path.join(res, d, f), encoding='utf-8').read()))
    return ids


def read_r_txt(path):
    values = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            values[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return values


def write_r(package, names, app_values):
    lines = ['package %s;' % package, '', 'public final class R {']
    by_type = {}
    for kind, typ, name in names:
        if (typ, name) in app_values:
            by_type.setdefault(typ, []).append((kind, name, app_values[(typ, name)][1]))
    for typ in sorted(by_type):
        lines.append('  public static final class %s {' % typ)
        for kind, name, value in by_type[typ]:
            if kind == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(GEN, *package.split('.'))
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, 'R.java'), 'w').write('\n'.join(lines) + '\n')


def main():
    shutil.rmtree(os.path.join(TARGET, 'aar-classes'), ignore_errors=True)
    main_aars = unpack(os.path.join(TARGET, 'aar-main.txt'), os.path.join(TARGET, 'aar-classes', 'main'))
    unpack(os.path.join(TARGET, 'aar-test.txt'), os.path.join(TARGET, 'aar-classes', 'test'))
    lib_res = [os.path.join(a, 'res') for a in main_aars if os.path.isdir(os.path.join(a, 'res'))]
    for res in lib_res:
        fix_values(res)
    ids_res = os.path.join(TARGET, 'ids-res')
    os.makedirs(os.path.join(ids_res, 'values'), exist_ok=True)
    items = ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(declared_ids([APP_RES] + lib_res)))
    open(os.path.join(ids_res, 'values', 'ids.xml'), 'w').write('<resources>\n%s</resources>\n' % items)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    symbols = os.path.join(TARGET, 'r-txt')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-S', APP_RES]
    for res in lib_res:
        cmd += ['-S', res]
    cmd += ['-S', os.path.join(ids_res)]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['-J', GEN, '--output-text-symbols', symbols, '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    app_values = read_r_txt(os.path.join(symbols, 'R.txt'))
    packages = {}
    for aar in main_aars:
        r_txt = os.path.join(aar, 'R.txt')
        if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        package = re.search(r'package="([^"]+)"', open(os.path.join(aar, 'AndroidManifest.xml')).read()).group(1)
        names = packages.setdefault(package, set())
        names |= {tuple(l.split()[:3]) for l in open(r_txt) if len(l.split()) >= 3}
    for package, names in packages.items():
        write_r(package, sorted(names), app_values)


if __name__ == '__main__':
    main()
