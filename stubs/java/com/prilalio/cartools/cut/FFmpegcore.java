// Stand-in for the ffmpeg native bridge (com.prilalio.cartools.cut.FFmpegcore, a JNI call into libffmpeg).
// Nothing can be transcoded here: ffmpegcore reads the ffmpeg command line it is given, and writes the
// output file (the last argument) as a copy of the input file named after "-i", returning 0; when the
// input is missing or cannot be copied it writes nothing and returns 1.
package com.prilalio.cartools.cut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegcore {
    public int ffmpegcore(int argc, String[] argv) {
        String input = null;
        for (int i = 0; i + 1 < argc; i++) {
            if ("-i".equals(argv[i])) {
                input = argv[i + 1];
            }
        }
        if (input == null || argc < 2 || !new File(input).isFile()) {
            return 1;
        }
        File output = new File(argv[argc - 1]);
        if (output.getParentFile() != null) {
            output.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            output.delete();
            return 1;
        }
    }
}
