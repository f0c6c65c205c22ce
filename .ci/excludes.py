#!/usr/bin/env python3
"""Finds the files that do not compile yet and writes them into pom.xml's <excludes>.

Run from the project's root after `mvn -B generate-sources` (aapt's R and the AARs'
classes in target/classes): python3 .ci/excludes.py
It compiles src/main/java and stubs/ with javac, drops each file with an error, and
repeats until the rest compiles; the excludes list is then what was dropped.
"""
import os, re, subprocess, sys, tempfile

os.chdir(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = 'src/main/java'
ALWAYS = ['com/ralrazo/UI/R.java', 'com/dalneno/common_list_view/R.java', 'com/dalneno/videopaper/sdk/R.java',
          'com/jalveDex/commonDialog/R.java', 'com/nd/calendar/R.java']
TESTISH = re.compile(r'/(junit|hamcrest|robolectric/(?!android-all)|ow2|guava|google/(auto|errorprone|j2objc|testparameter)|almworks|icu4j|bouncycastle|conscrypt|snakeyaml|jspecify|javax/inject|javax/annotation)')

def classpath():
    out = os.path.join(tempfile.gettempdir(), 'cp.txt')
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + out], check=True,
                   stdout=subprocess.DEVNULL)
    cp = [p for p in open(out).read().strip().split(':') if p.endswith('.jar') and not TESTISH.search(p)]
    return ':'.join(cp + ['target/classes'])

def sources():
    files = []
    for root in (SRC, 'stubs'):
        for d, _, fs in os.walk(root):
            files += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(f for f in files if os.path.relpath(f, SRC) not in ALWAYS)

def main():
    cp = classpath()
    todo = sources()
    dropped = set()
    outdir = tempfile.mkdtemp()
    while True:
        with open(os.path.join(outdir, 'files'), 'w') as f:
            f.write('\n'.join(todo))
        r = subprocess.run(['javac', '-J-Xmx6g', '-d', outdir, '-cp', cp, '-sourcepath', outdir, '-implicit:none',
                            '-source', '1.8', '-target', '1.8', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '1000000',
                            '@' + os.path.join(outdir, 'files')], capture_output=True, text=True)
        bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
        print('round: %d files, %d with errors' % (len(todo), len(bad)), file=sys.stderr)
        if not bad:
            if r.returncode != 0:
                sys.exit(r.stderr)
            break
        dropped |= bad
        todo = [f for f in todo if f not in bad]
    lines = sorted(os.path.relpath(f, SRC).replace('$', '?') for f in dropped if f.startswith(SRC))  # Maven reads $$ as $
    stubs_bad = sorted(f for f in dropped if f.startswith('stubs'))
    pom = open('pom.xml').read()
    block = ''.join('            <exclude>%s</exclude>\n' % l for l in lines)
    pom = re.sub(r'(<!--EXCLUDES-->\n)(?:            <exclude>.*\n)*', lambda m: m.group(1) + block, pom, count=1)
    open('pom.xml', 'w').write(pom)
    print('%d files in the build, %d excluded; stubs not compiling: %s' % (len(todo), len(lines), stubs_bad or 'none'))

main()
