#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): what the Android Gradle plugin would do for this app.

- target/app-src: src/main/java less the files named in build/excluded-sources.txt (links);
- the AARs that Maven copied to target/aars (target/test-aars): their classes.jar and libs/*.jar unpacked
  into target/classes (target/test-classes);
- their res and the app's src/main/res copied to target/res, with what Debian's aapt (API 29, v1) cannot read
  mended; manifests merged; aapt makes com.rallerix.blu.R, the resource apk and R.txt;
- an R for each library package, with the symbols of its R.txt and the app's values;
- com/android/tools/test_config.properties for Robolectric's default resource mode.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
APP_PACKAGE = "com.rallerix.blu"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
MAX_API = 29


def source_tree():
    src = os.path.join(BASE, "src/main/java")
    out = os.path.join(TARGET, "app-src")
    with open(os.path.join(BASE, "build/excluded-sources.txt")) as f:
        excluded = {l.strip() for l in f if l.strip() and not l.startswith("#")}
    missing = [p for p in excluded if not os.path.exists(os.path.join(src, p))]
    if missing:
        sys.exit("excluded-sources.txt names files that do not exist: %s" % missing)
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if rel in excluded:
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(src, rel), dest)


def unpack_aars(aar_dir, classes_dir):
    libs = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with z.open(entry) as jar, zipfile.ZipFile(jar) as j:
                        for member in j.namelist():
                            if not member.endswith("/") and not member.startswith("META-INF/MANIFEST"):
                                j.extract(member, classes_dir)
            lib = {"name": name, "manifest": z.read("AndroidManifest.xml").decode()}
            lib["package"] = re.search(r'package="([^"]+)"', lib["manifest"]).group(1)
            lib["rtxt"] = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
            res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
            if res:
                dest = os.path.join(TARGET, "res", name)
                for e in res:
                    z.extract(e, dest)
                lib["res"] = os.path.join(dest, "res")
            libs.append(lib)
    return libs


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


AAPT_ATTR = re.compile(r'<aapt:attr\s+name="([^"]+)"\s*>\s*(<.*?)\s*</aapt:attr>', re.S)


def mend_res(res):
    """Makes one res folder readable by aapt v1; returns the ids it names."""
    ids = set()
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        if api_level(folder) > MAX_API:
            shutil.rmtree(path)
            continue
        if folder.startswith("navigation"):
            # aapt v1 has no navigation type: graphs go in as xml, R.navigation is added below
            dest = os.path.join(res, folder.replace("navigation", "xml", 1))
            os.makedirs(dest, exist_ok=True)
            for f in os.listdir(path):
                shutil.move(os.path.join(path, f), os.path.join(dest, f))
            os.rmdir(path)
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        orig = text
        folder = os.path.basename(os.path.dirname(path))
        text = text.replace("@navigation/", "@xml/")
        ids.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', text))
        if folder.startswith("values"):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
            text = dedupe_styleable_attrs(text)
        else:
            n = 0
            while True:
                m = AAPT_ATTR.search(text)
                if not m:
                    break
                kind = "animator" if m.group(1) == "android:animation" else "drawable"
                n += 1
                name = "%s_aapt_%d" % (os.path.basename(path)[:-4], n)
                inner = m.group(2)
                if "xmlns:android" not in inner.split(">", 1)[0]:
                    inner = re.sub(r"^<([\w.:-]+)", r'<\1 xmlns:android="%s"' % ANDROID_NS, inner, 1)
                dest_dir = os.path.join(res, kind + folder[len(folder.split("-")[0]):])
                os.makedirs(dest_dir, exist_ok=True)
                with open(os.path.join(dest_dir, name + ".xml"), "w", encoding="utf-8") as out:
                    out.write('<?xml version="1.0" encoding="utf-8"?>\n' + inner + "\n")
                # the attribute goes on the element whose start tag ends just before the aapt:attr
                head = text[:m.start()]
                tag_end = head.rfind(">")
                text = head[:tag_end] + ' %s="@%s/%s"' % (m.group(1), kind, name) + head[tag_end:] + text[m.end():]
        if text != orig:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)
    return ids


def dedupe_styleable_attrs(text):
    def one(m):
        seen = set()
        lines = []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr\b[^>]*name="([^"]+)"', line)
            if a and line.strip().endswith("/>"):
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            lines.append(line)
        return "\n".join(lines)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", one, text, flags=re.S)


def merge_manifest(libs):
    with open(os.path.join(BASE, "src/main/AndroidManifest.xml"), encoding="utf-8") as f:
        app = f.read()
    perms, comps, names = [], [], set(re.findall(r'android:name="([^"]+)"', app))
    for lib in libs:
        text = re.sub(r'\s+tools:\w+="[^"]*"', "", lib["manifest"].replace("${applicationId}", APP_PACKAGE))
        for p in re.findall(r"<uses-permission\b[^>]*/>", text):
            name = re.search(r'android:name="([^"]+)"', p).group(1)
            if name not in names:
                names.add(name)
                perms.append(p)
        m = re.search(r"<application[^>]*?(?<!/)>(.*)</application>", text, re.S)
        for comp in re.finditer(r"<(\w[\w-]*)\b[^>]*?(/>|>.*?</\1>)", m.group(1) if m else "", re.S):
            name = re.search(r'android:name="([^"]+)"', comp.group(0)).group(1)
            if name not in names:
                names.add(name)
                comps.append(comp.group(0))
    app = app.replace("</application>", "\n".join(comps) + "\n    </application>", 1)
    app = re.sub(r"(<application\b)", "\n".join(perms) + r"\n    \1", app, 1)
    out = os.path.join(TARGET, "merged/AndroidManifest.xml")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write(app)
    return out


def parse_rtxt(text):
    symbols = {}
    for line in text.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, entries, rdir):
    by_type = {}
    for (rtype, name), (jtype, value) in sorted(entries.items()):
        by_type.setdefault(rtype, []).append((jtype, name, value))
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype, items in sorted(by_type.items()):
        lines.append("  public static final class %s {" % rtype)
        for jtype, name, value in items:
            lines.append("    public static %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    dest = os.path.join(rdir, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(dest), exist_ok=True)
    with open(dest, "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def main():
    source_tree()
    shutil.rmtree(os.path.join(TARGET, "res"), ignore_errors=True)
    classes = os.path.join(TARGET, "classes")
    libs = unpack_aars(os.path.join(TARGET, "aars"), classes)
    unpack_aars(os.path.join(TARGET, "test-aars"), os.path.join(TARGET, "test-classes"))

    app_res = os.path.join(TARGET, "res", "app")
    shutil.copytree(os.path.join(BASE, "src/main/res"), app_res)
    res_dirs = [app_res] + [lib["res"] for lib in libs if "res" in lib]
    ids = set()
    for res in res_dirs:
        ids |= mend_res(res)
    navigation_graphs = [f[:-4] for f in os.listdir(os.path.join(app_res, "xml")) if f.endswith(".xml")
                         and "<navigation" in open(os.path.join(app_res, "xml", f), encoding="utf-8").read()] \
        if os.path.isdir(os.path.join(app_res, "xml")) else []
    # forward @id/ references: every id declared up front
    ids_dir = os.path.join(TARGET, "res", "ids", "values")
    os.makedirs(ids_dir)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    res_dirs.append(os.path.dirname(ids_dir))

    manifest = merge_manifest(libs)
    rdir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-F", apk, "-J", rdir,
           "--output-text-symbols", TARGET, "--custom-package", APP_PACKAGE]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for res in res_dirs:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)

    app_symbols = parse_rtxt(open(os.path.join(TARGET, "R.txt")).read())
    # R.navigation beside aapt's R, with the xml ids of the graphs
    r_java = os.path.join(rdir, APP_PACKAGE.replace(".", "/"), "R.java")
    text = open(r_java).read()
    nav_class = "    public static final class navigation {\n%s    }\n" % "".join(
        "        public static final int %s=%s;\n" % (g, app_symbols[("xml", g)][1]) for g in navigation_graphs)
    text = text.replace("public final class R {", "public final class R {\n" + nav_class, 1)
    with open(r_java, "w") as f:
        f.write(text)
    app_ids = {k: v for k, v in app_symbols.items() if k[0] == "id"}
    for lib in libs:
        if not lib["rtxt"] or lib["package"] == APP_PACKAGE:
            continue
        entries = {k: app_symbols[k] for k in parse_rtxt(lib["rtxt"]) if k in app_symbols}
        entries.update(app_ids)
        if os.path.exists(os.path.join(rdir, lib["package"].replace(".", "/"), "R.java")):
            continue
        write_r(lib["package"], entries, rdir)

    cfg_dir = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_resources=%s\n" % app_res)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
