/*
 * Takes recursive snapshots of a directory tree and reports whether a later snapshot matches an
 * earlier one. setBaseline and setCurrent each build a DirSnapshot by walking the tree and
 * recording every regular file by its bare name. isUnchanged first compares entry counts and then
 * uses sameSnapshot to check size and modification time for each name. Both setters must have been
 * called before isUnchanged can return true.
 */
package app.install;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DirectoryComparator {
    public DirSnapshot baseline = null;
    public DirSnapshot current = null;

    class FileEntry {
        public long lastModified;
        public long length;
        public String name;

        public FileEntry(String name, long length, long lastModified) {
            this.name = name;
            this.length = length;
            this.lastModified = lastModified;
        }

        public long getLength() {
            return this.length;
        }

        public long getLastModified() {
            return this.lastModified;
        }
    }

    class DirSnapshot {
        /**
         * Keys are bare file names with no directory part, so same-named files in different
         * subfolders share one key, and the first one scanned is the one kept.
         */
        public Map<String, FileEntry> entries = new HashMap();

        public Map<String, FileEntry> getEntries() {
            return this.entries;
        }

        public DirSnapshot(File dir) {
            this.entries.clear();
            scan(dir);
        }

        /**
         * A directory whose listing comes back null is skipped without error. A path that is
         * neither a directory nor a regular file adds nothing.
         */
        public final void scan(File dir) {
            int i;
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (i = 0; i < files.length; i++) {
                    scan(files[i]);
                }
            } else if (dir.isFile()) {
                addFile(dir.getName(), dir.length(), dir.lastModified());
            }
        }

        public final void addFile(String name, long length, long lastModified) {
            // Empty files are not recorded, and neither are files reporting a modification time of
            // 0, which File.lastModified returns when the time cannot be read. The containsKey
            // check keeps the first entry for a duplicate name.
            if (name != null && name.length() > 0 && length > 0 && lastModified > 0) {
                FileEntry e = new FileEntry(name, length, lastModified);
                if (!this.entries.containsKey(name)) {
                    this.entries.put(name, e);
                }
            }
        }
    }

    public void setBaseline(File dir) {
        this.baseline = new DirSnapshot(dir);
    }

    // True when both snapshots exist and hold the same files with equal sizes and modification times.
    public boolean isUnchanged() {
        // The size check is required because sameSnapshot only confirms that every baseline name
        // appears in current. Map keys are unique, so equal counts plus that containment make the
        // two name sets identical; for example, baseline {a} and current {a, b} fail here.
        if (this.current == null || this.baseline == null || this.current.getEntries().size() != this.baseline.getEntries().size()) {
            return false;
        }
        return sameSnapshot(this.baseline, this.current);
    }

    public final boolean sameSnapshot(DirSnapshot s1, DirSnapshot s2) {
        if (s1 == null || s1.getEntries() == null || s2 == null || s2.getEntries() == null) {
            return false;
        }
        Map<String, FileEntry> entries1 = s1.getEntries();
        Map<String, FileEntry> entries2 = s2.getEntries();
        // This check runs one way only, from s1 to s2, so it does not catch names that exist only
        // in s2.
        for (Map.Entry<String, FileEntry> entry : entries1.entrySet()) {
            String key = entry.getKey();
            FileEntry value = entry.getValue();
            if (!entries2.containsKey(key)) {
                return false;
            }
            FileEntry e2 = entries2.get(key);
            if (value.getLength() != e2.getLength() || value.getLastModified() != e2.getLastModified()) {
                return false;
            }
        }
        return true;
    }

    public void setCurrent(File dir) {
        this.current = new DirSnapshot(dir);
    }
}
