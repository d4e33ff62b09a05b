// Runs in generate-sources: unpacks each AAR under target/aar, puts its classes.jar on the class
// paths, and has Debian's aapt (v1) build R and the resource package that Robolectric loads.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def base = project.basedir
def resDirs = [], packages = []
project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def dir = new File(target, "aar/${artifact.groupId}-${artifact.artifactId}")
    if (!dir.exists()) {
        ant.unzip(src: artifact.file, dest: dir)
        // aapt v1 does not read these newer forms, so they are written the old way.
        def res = new File(dir, 'res')
        if (res.exists()) res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def text = f.getText('UTF-8')
            def fixed = text.replaceAll(/<id name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/(?s)<declare-styleable.*?<\/declare-styleable>/) { String block ->
                block.replaceAll(/(<attr name="android:[^"]*")\s+format="[^"]*"/, '$1')
                        .replaceAll(/<attr format="[^"]*" (name="android:)/, '<attr $1')
            }
            if (f.parentFile.name.startsWith('layout')) fixed = fixed.replace('="@id/', '="@+id/')
            if (fixed != text) f.setText(fixed, 'UTF-8')
        }
    }
    def handler = new DefaultArtifactHandler('aar')
    handler.extension = 'jar'
    handler.addedToClasspath = true
    artifact.artifactHandler = handler
    artifact.file = new File(dir, 'classes.jar')
    if (artifact.scope == 'test') return
    if (new File(dir, 'res').exists()) resDirs << new File(dir, 'res').path
    def rTxt = new File(dir, 'R.txt')
    if (rTxt.exists() && rTxt.length() > 0)
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}

def rDir = new File(target, 'generated-sources/r'), apDir = new File(target, 'aapt')
rDir.mkdirs(); apDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it] }
cmd += ['-J', rDir.path, '--extra-packages', packages.unique().join(':'),
        '--output-text-symbols', apDir.path, '-F', new File(apDir, 'resources.ap_').path]
def proc = cmd.execute()
def out = new StringBuilder()
proc.waitForProcessOutput(out, out)
if (proc.exitValue() != 0) throw new RuntimeException("aapt failed:\n" + out)
