#!/usr/bin/env python3
"""Prepares the target platform from Debian's Eclipse packages, or starts that Eclipse with the plug-in.

  python3 platform/eclipse.py prepare            links and mended copies in platform/lib (run before mvn)
  python3 platform/eclipse.py start [WORKSPACE]  the IDE with target/*.jar installed, fresh configuration
"""
import glob, os, re, subprocess, sys, tempfile, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
LIB = os.path.join(HERE, "lib")
PLUGINS = "/usr/lib/eclipse/plugins"
DEBIAN = ["freemarker", "org.apache.felix.scr", "jna", "jna-platform", "icu4j", "atinject-jsr330-api",
	"geronimo-annotation-1.3-spec", "commons-jxpath", "sac", "batik-css", "batik-util", "batik-i18n",
	"batik-xml", "batik-gui-util", "xz"]
# the Maven Central bundles of platform/communication.target, as Tycho leaves them in the local repository
CENTRAL = ["org/osgi/org.osgi.service.event/1.4.1", "org/osgi/org.osgi.service.prefs/1.1.2",
	"org/osgi/org.osgi.util.promise/1.2.0", "org/osgi/org.osgi.util.function/1.2.0",
	"javax/servlet/javax.servlet-api/3.1.0", "org/bouncycastle/bcpg-jdk18on/1.72",
	"org/bouncycastle/bcprov-jdk18on/1.72"]
STARTS = {"org.eclipse.equinox.common": "@2:start", "org.apache.felix.scr": "@2:start",
	"org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@start"}


def mend(source, target, fix):
	"""Copies a jar with its manifest passed through fix."""
	with zipfile.ZipFile(source) as src, zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as out:
		for item in src.infolist():
			data = src.read(item)
			if item.filename == "META-INF/MANIFEST.MF":
				data = fix(data.decode("utf-8")).encode("utf-8")
			out.writestr(item, data)


def prepare():
	os.makedirs(LIB, exist_ok=True)
	for name in DEBIAN:
		link = os.path.join(LIB, name + ".jar")
		if not os.path.lexists(link):
			os.symlink("/usr/share/java/" + name + ".jar", link)
	# Debian's SWT is 4.26 code under an old version that org.eclipse.jface.text refuses
	mend("/usr/share/java/org.eclipse.swt-4.x.jar", os.path.join(LIB, "org.eclipse.swt.jar"),
		lambda m: m.replace("Bundle-Version: 3.114.100", "Bundle-Version: 3.122.0"))
	# Debian's junit4 manifest breaks a version over a continuation line and calls 4.13.2 4.12
	mend("/usr/share/java/junit4.jar", os.path.join(LIB, "org.junit.jar"),
		lambda m: re.sub(r'"1\.\r?\n  3"', '"1.3"', m).replace("Bundle-Version: 4.12", "Bundle-Version: 4.13.2"))


def start(workspace):
	repository = os.path.expanduser("~/.m2/repository/")
	jars = [j for j in sorted(glob.glob(PLUGINS + "/*.jar")) if "/org.eclipse.osgi_" not in j]
	jars += [os.path.realpath(j) for j in sorted(glob.glob(LIB + "/*.jar")) if not j.endswith("org.junit.jar")]
	jars += [j for path in CENTRAL for j in glob.glob(repository + path + "/*.jar")]
	jars += [j for j in glob.glob(os.path.join(HERE, "..", "target", "com.lannonex.game.CommunicationUtil-*.jar"))
		if "_test_fragment" not in j]
	bundles = []
	for jar in jars:
		with zipfile.ZipFile(jar) as z:
			name = re.search(r"Bundle-SymbolicName: *([^;\r\n]+)", z.read("META-INF/MANIFEST.MF").decode("utf-8"))
		bundles.append("reference:file:" + os.path.abspath(jar) + STARTS.get(name and name.group(1).strip(), ""))
	configuration = tempfile.mkdtemp(prefix="eclipse-configuration-")
	with open(os.path.join(configuration, "config.ini"), "w") as ini:
		ini.write("osgi.bundles=" + ",".join(bundles) + "\nosgi.bundles.defaultStartLevel=4\n"
			"osgi.framework=file:" + glob.glob(PLUGINS + "/org.eclipse.osgi_*.jar")[0] + "\n"
			"eclipse.application=org.eclipse.ui.ide.workbench\nosgi.configuration.cascaded=false\n")
	launcher = glob.glob(PLUGINS + "/org.eclipse.equinox.launcher_*.jar")[0]
	return subprocess.call(["java", "-Xmx1g", "-Djava.library.path=/usr/lib/jni", "-jar", launcher,
		"-configuration", configuration, "-data", os.path.abspath(workspace),
		"-application", "org.eclipse.ui.ide.workbench", "-consoleLog", "-nosplash"])


if __name__ == "__main__":
	if sys.argv[1:2] == ["prepare"]:
		prepare()
	elif sys.argv[1:2] == ["start"]:
		sys.exit(start(sys.argv[2] if len(sys.argv) > 2 else os.path.expanduser("~/communication-workspace")))
	else:
		sys.exit(__doc__)
