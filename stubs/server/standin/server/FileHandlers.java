// Stand-in for the download hosts (files.example): serves the files under stubs/server/data by
// path (/data/<name>), whole or the byte range a Range header asks for (206 with Content-Range),
// so the download engine can fetch a file in parts and resume it.
package standin.server;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileHandlers implements StandinServer.Module {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    @Override
    public void register(final StandinServer server) {
        server.register("files.example", "/data/", new StandinServer.Handler() {
            @Override
            public StandinServer.Answer handle(StandinServer.Request r) throws IOException {
                String name = r.path.substring("/data/".length());
                if (name.isEmpty() || name.contains("/") || name.contains("..")
                        || !server.dataFile(name).isFile()) {
                    return StandinServer.Answer.error(404, "no file " + name);
                }
                return serve(Files.readAllBytes(server.dataFile(name).toPath()), r.header("Range"));
            }
        });
    }

    static StandinServer.Answer serve(byte[] file, String range) {
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        StandinServer.Answer answer;
        // A header with several ranges, such as bytes=0-1,4-5, does not match RANGE and gets the
        // whole file with 200. HTTP lets a server ignore Range this way, whereas a server that
        // serves several ranges answers 206 with a multipart/byteranges body.
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            answer = new StandinServer.Answer(200, "application/octet-stream", file);
        } else {
            long first;
            long last;
            if (m.group(1).isEmpty()) {
                // suffix range: the last n bytes
                first = Math.max(0, file.length - Long.parseLong(m.group(2)));
                last = file.length - 1;
            } else {
                first = Long.parseLong(m.group(1));
                last = m.group(2).isEmpty() ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
            }
            if (first >= file.length || first > last) {
                answer = new StandinServer.Answer(416, "application/octet-stream", new byte[0]);
                answer.headers.put("Content-Range", "bytes */" + file.length);
                return answer;
            }
            answer = new StandinServer.Answer(206, "application/octet-stream",
                    Arrays.copyOfRange(file, (int) first, (int) last + 1));
            answer.headers.put("Content-Range", "bytes " + first + "-" + last + "/" + file.length);
        }
        answer.headers.put("Accept-Ranges", "bytes");
        return answer;
    }
}
