#!/usr/bin/env python3
"""The Android build's resource steps for Maven, run in generate-sources from the project root.

1. Unpacks each AAR from target/aar-files, puts its classes (and libs/*.jar) into target/classes and
   rewrites the aapt2-only forms in its res that Debian's aapt (aapt1) rejects.
2. Runs aapt on the app's res and every AAR's res: R for the app and each library package, and the
   resource apk that Robolectric loads (target/resources.ap_, named in test_config.properties).
3. Generates the view-binding classes from the app's layouts, as the Android build does: a field per
   view with an id, typed by its tag; inflate, bind and getRoot.
"""
import pathlib
import re
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else "/usr/share/android-framework-res/framework-res.apk"
BASE = pathlib.Path.cwd()
MAIN = BASE / "src/main"
TARGET = BASE / "target"
AARS = TARGET / "aars"
R_DIR = TARGET / "generated-sources/r"
ANDROID = "{http://schemas.android.com/apk/res/android}"

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)')
ANDROID_ATTR = re.compile(r'<attr\b([^>]*?)\bname="(android:[^"]+)"([^>]*?)(/?)>')


def fix_attr(m):
    rest = re.sub(r'\s*format="[^"]*"', '', m.group(1) + ' ' + m.group(3)).strip()
    return '<attr name="%s"%s%s>' % (m.group(2), ' ' + rest if rest else '', m.group(4))


def fix_res(res):
    for f in res.glob("*/*.xml"):
        s = f.read_text(encoding="utf-8")
        if f.parent.name.startswith("values"):
            t = ANDROID_ATTR.sub(fix_attr, ID_TAG.sub(r'<item type="id" name="\1"/>', s))
        else:
            t = s.replace('"@id/', '"@+id/')
        if t != s:
            f.write_text(t, encoding="utf-8")


def manifest_package(manifest):
    return ET.parse(manifest).getroot().get("package")


def unpack_aars():
    (TARGET / "classes").mkdir(parents=True, exist_ok=True)
    for aar in sorted((TARGET / "aar-files").glob("*.aar")):
        out = AARS / aar.stem
        if out.is_dir() and out.stat().st_mtime >= aar.stat().st_mtime:
            continue
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        if (out / "res").is_dir():
            fix_res(out / "res")
        for jar in [out / "classes.jar", *sorted((out / "libs").glob("*.jar"))]:
            if jar.is_file():
                with zipfile.ZipFile(jar) as z:
                    z.extractall(TARGET / "classes", [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])


def run_aapt():
    res_args, packages = ["-S", str(MAIN / "res")], []
    for aar in sorted(AARS.iterdir()):
        if not (aar / "AndroidManifest.xml").is_file():
            continue
        has_res = (aar / "res").is_dir() and any((aar / "res").iterdir())
        if has_res:
            res_args += ["-S", str(aar / "res")]
        r_txt = aar / "R.txt"
        if has_res or (r_txt.is_file() and r_txt.stat().st_size > 0):
            packages.append(manifest_package(aar / "AndroidManifest.xml"))
    R_DIR.mkdir(parents=True, exist_ok=True)
    assets = ["-A", str(MAIN / "assets")] if (MAIN / "assets").is_dir() else []
    subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                    "-M", str(MAIN / "AndroidManifest.xml"), *res_args, *assets, "-I", FRAMEWORK,
                    "-J", str(R_DIR), "--extra-packages", ":".join(packages),
                    "-F", str(TARGET / "resources.ap_")], check=True)
    config = TARGET / "test-classes/com/android/tools/test_config.properties"
    config.parent.mkdir(parents=True, exist_ok=True)
    config.write_text("android_merged_manifest=%s\nandroid_resource_apk=%s\n"
                      % (MAIN / "AndroidManifest.xml", TARGET / "resources.ap_"))


def camel(name, upper):
    words = [w for w in re.split(r"[_\W]+", name) if w]
    s = "".join(w[0].upper() + w[1:] for w in words)
    return s if upper else s[0].lower() + s[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewStub", "SurfaceView", "TextureView"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def generate_bindings(package):
    out = R_DIR / package.replace(".", "/") / "databinding"
    out.mkdir(parents=True, exist_ok=True)
    for layout in sorted((MAIN / "res/layout").glob("*.xml")):
        root = ET.parse(layout).getroot()
        cls = camel(layout.stem, True) + "Binding"
        root_type = view_class(root.tag)
        ids = [(e.get(ANDROID + "id")[5:], e) for e in root.iter()
               if (e.get(ANDROID + "id") or "").startswith("@+id/")]
        views = [(camel(i, False), view_class(e.tag), "rootView" if e is root else
                  "rootView.findViewById(R.id.%s)" % i) for i, e in ids]
        fields = "".join("    public final %s %s;\n" % (t, n) for n, t, _ in views)
        params = "".join(", %s %s" % (t, n) for n, t, _ in views)
        assigns = "".join("        this.%s = %s;\n" % (n, n) for n, _, _ in views)
        finds = "".join(", (%s) %s" % (t, find) for _, t, find in views)
        (out / (cls + ".java")).write_text(f"""// Generated from res/layout/{layout.name} by build/android_res.py.
package {package}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import {package}.R;

public final class {cls} implements ViewBinding {{
    private final {root_type} rootView;
{fields}
    private {cls}({root_type} rootView{params}) {{
        this.rootView = rootView;
{assigns}    }}

    @Override
    public {root_type} getRoot() {{
        return rootView;
    }}

    public static {cls} inflate(LayoutInflater inflater) {{
        return inflate(inflater, null, false);
    }}

    public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
        View root = inflater.inflate(R.layout.{layout.stem}, parent, false);
        if (attachToParent) {{
            parent.addView(root);
        }}
        return bind(root);
    }}

    public static {cls} bind(View rootView) {{
        return new {cls}(({root_type}) rootView{finds});
    }}
}}
""", encoding="utf-8")


if __name__ == "__main__":
    unpack_aars()
    run_aapt()
    generate_bindings(manifest_package(MAIN / "AndroidManifest.xml"))
