#!/usr/bin/env python3
"""The Android build's resource steps, run by Maven from the project root in generate-sources:
unpacks each AAR of target/aar-files (classes into target/classes, its res with the aapt2-only forms
that Debian's aapt rejects rewritten), runs aapt for R of the app and each library and for the
resource apk that Robolectric loads, and generates the view bindings of the app's layouts."""
import pathlib, re, subprocess, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAIN, TARGET = pathlib.Path("src/main").absolute(), pathlib.Path("target").absolute()
AARS, R_DIR = TARGET / "aars", TARGET / "generated-sources/r"
ANDROID_ID = "{http://schemas.android.com/apk/res/android}id"


def fix_attr(m):
    rest = re.sub(r'\s*format="[^"]*"', "", m.group(1) + " " + m.group(3)).strip()
    return '<attr name="%s"%s%s>' % (m.group(2), " " + rest if rest else "", m.group(4))


def fix_res(res):
    for f in res.glob("*/*.xml"):
        s = f.read_text(encoding="utf-8")
        if f.parent.name.startswith("values"):
            t = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', s)
            t = re.sub(r'<attr\b([^>]*?)\bname="(android:[^"]+)"([^>]*?)(/?)>', fix_attr, t)
        else:
            t = s.replace('"@id/', '"@+id/')
        if t != s:
            f.write_text(t, encoding="utf-8")


def unpack_aars():
    res_args, packages = ["-S", str(MAIN / "res")], []
    for aar in sorted((TARGET / "aar-files").glob("*.aar")):
        out = AARS / aar.stem
        if not out.is_dir():
            zipfile.ZipFile(aar).extractall(out)
            fix_res(out / "res")
            for jar in [out / "classes.jar", *(out / "libs").glob("*.jar")]:
                if jar.is_file():
                    z = zipfile.ZipFile(jar)
                    z.extractall(TARGET / "classes", [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])
        has_res = any((out / "res").glob("*"))
        if has_res:
            res_args += ["-S", str(out / "res")]
        if has_res or (out / "R.txt").is_file() and (out / "R.txt").stat().st_size:
            packages.append(ET.parse(out / "AndroidManifest.xml").getroot().get("package"))
    return res_args, packages


def run_aapt(res_args, packages):
    R_DIR.mkdir(parents=True, exist_ok=True)
    subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                    "-M", str(MAIN / "AndroidManifest.xml"), *res_args, "-A", str(MAIN / "assets"),
                    "-I", FRAMEWORK, "-J", str(R_DIR), "--extra-packages", ":".join(packages),
                    "-F", str(TARGET / "resources.ap_")], check=True)
    config = TARGET / "test-classes/com/android/tools/test_config.properties"
    config.parent.mkdir(parents=True, exist_ok=True)
    config.write_text("android_resource_apk=%s\n" % (TARGET / "resources.ap_"))


def camel(name):
    words = [w for w in name.split("_") if w]
    return "".join(w[0].upper() + w[1:] for w in words)


def view_class(tag):
    if "." in tag:
        return tag
    return {"View": "android.view.View", "WebView": "android.webkit.WebView"}.get(tag, "android.widget." + tag)


def generate_bindings(package):
    out = R_DIR / package.replace(".", "/") / "databinding"
    out.mkdir(parents=True, exist_ok=True)
    for layout in sorted((MAIN / "res/layout").glob("*.xml")):
        root = ET.parse(layout).getroot()
        cls, root_type = camel(layout.stem) + "Binding", view_class(root.tag)
        fields, assigns = "", ""
        for e in root.iter():
            view_id = (e.get(ANDROID_ID) or "@+id/")[5:]
            if view_id:
                name = camel(view_id)
                name = name[0].lower() + name[1:]
                fields += "    public final %s %s;\n" % (view_class(e.tag), name)
                assigns += "        %s = %s;\n" % (name, "rootView" if e is root else "rootView.findViewById(R.id.%s)" % view_id)
        (out / (cls + ".java")).write_text(f"""// Generated from res/layout/{layout.name} by build/android_res.py.
package {package}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import {package}.R;

public final class {cls} implements androidx.viewbinding.ViewBinding {{
    private final {root_type} rootView;
{fields}
    private {cls}({root_type} rootView) {{
        this.rootView = rootView;
{assigns}    }}

    @Override
    public {root_type} getRoot() {{
        return rootView;
    }}

    public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
        View root = inflater.inflate(R.layout.{layout.stem}, parent, false);
        if (attachToParent) {{
            parent.addView(root);
        }}
        return bind(root);
    }}

    public static {cls} bind(View rootView) {{
        return new {cls}(({root_type}) rootView);
    }}
}}
""", encoding="utf-8")


if __name__ == "__main__":
    run_aapt(*unpack_aars())
    generate_bindings(ET.parse(MAIN / "AndroidManifest.xml").getroot().get("package"))
