/*
 * Presents one main repository and any number of named fellow repositories as a single repository.
 * Lookups such as entry, read, resource, existence, directory test, delete, copy, rename and
 * append try the main first, using main.exist. If main lacks the path, they move it under each
 * fellow and try again. Creation, plain writes, lastModified and length use only the main.
 * Listings merge main and fellow results. Paths given by callers are rooted at the main's work
 * root; getCorrespondPath rewrites them for each fellow. Fellows can be added or removed at
 * runtime with attach/detach.
 */
package com.fr.io.repository;

import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.io.repository.base.multi.MultiResourceRepository;
import com.fr.io.repository.base.multi.SlaveRepository;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.workspace.resource.ResourceIOException;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HybridResourceRepository extends BaseResourceRepository implements MultiResourceRepository {

    /**
     * The only target of createFile, write, createDirectory, lastModified and length; its work
     * root is what getRelativePath strips from caller paths.
     */
    private ResourceRepository main;

    /**
     * Keyed by each fellow's repo name, so a second fellow with the same name replaces the first.
     * HashMap iteration order is unspecified, so when several fellows hold the same path, which
     * one answers is not fixed.
     */
    private Map<String, ResourceRepository> fellows;

    public HybridResourceRepository(ResourceRepository master, ResourceRepository... fellows) {
        super(master.getRepoName());
        this.main = master;
        this.fellows = new HashMap<>();
        for (ResourceRepository fellow : fellows) {
            this.fellows.put(fellow.getRepoName(), fellow);
        }
    }

    @Override
    public String getSeparator() {
        return main.getSeparator();
    }

    @Override
    public String getIdentity() {
        return main.getIdentity();
    }

    @Override
    public String getWorkRoot() {
        return main.getWorkRoot();
    }

    @Override
    public FineFileEntry getEntry(String path) {
        // Returns the first fellow hit in map order, or null when neither main nor any fellow has
        // the path.
        if (existOnlyInMain(path)) {
            return main.getEntry(path);
        } else {
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.exist(fellowPath)) {
                    return fRepo.getEntry(fellowPath);
                }
            }
        }
        return null;
    }

    @Override
    public FineFileEntry[] listEntry(String path) {
        // Entries are concatenated without removing duplicates, unlike list, which merges names
        // through a set. Main is listed even when the path is absent there.
        List<FineFileEntry> entries = new ArrayList<>(Arrays.asList(main.listEntry(path)));
        for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
            ResourceRepository fRepo = f.getValue();
            String fellowPath = getCorrespondPath(fRepo, path);
            entries.addAll(Arrays.asList(fRepo.listEntry(fellowPath)));
        }
        return entries.toArray(new FineFileEntry[0]);
    }

    @Override
    public InputStream read(String path) throws ResourceIOException {
        InputStream is = null;

        if (existOnlyInMain(path)) {
            is = main.read(path);
        } else {
            // The loop does not stop at a hit, so the stream returned comes from the last fellow,
            // in iteration order, that has the path. If nothing has it, the result is null.
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.exist(fellowPath)) {
                    is = fRepo.read(fellowPath);
                }
            }
        }
        return is;
    }

    @Override
    public String[] list(String absoluteParentPath, Filter<String> filter) {
        // The HashSet drops names that appear in more than one repository and loses ordering.
        Set<String> set = new HashSet<>();
        Collections.addAll(set, main.list(absoluteParentPath, filter));

        for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
            ResourceRepository fRepo = f.getValue();
            String fellowPath = getCorrespondPath(fRepo, absoluteParentPath);
            Collections.addAll(set, fRepo.list(fellowPath, filter));

        }
        return set.toArray(new String[0]);
    }

    @Override
    public boolean delete(String path) {
        if (existOnlyInMain(path)) {
            return main.delete(path);
        } else {
            // No exist check is made on fellows; each is asked to delete in turn until one reports
            // success, so at most one fellow copy is removed.
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.delete(fellowPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * New files always land in main, even when the parent directory exists only in a fellow.
     */
    @Override
    public boolean createFile(String path) throws ResourceIOException {
        return main.createFile(path);
    }

    @Override
    public void write(String path, InputStream target) throws ResourceIOException {
        main.write(path, target);
    }

    /**
     * Null when neither main nor any fellow has the path.
     */
    @Override
    public URL getResource(String path) {
        URL url = null;
        if (existOnlyInMain(path)) {
            url = main.getResource(path);
        } else {
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.exist(fellowPath)) {
                    return fRepo.getResource(fellowPath);
                }
            }
        }
        return url;
    }

    @Override
    public void write(String path, byte[] content) throws ResourceIOException {
        main.write(path, content);
    }

    /**
     * True whenever main has the path, whether or not a fellow has it too; fellows are never
     * consulted here.
     */
    private boolean existOnlyInMain(String path) {
        return main.exist(path);
    }

    @Override
    public boolean exist(String path) {
        if (existOnlyInMain(path)) {
            return true;
        } else {
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.exist(fellowPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean createDirectory(String path) {
        return main.createDirectory(path);
    }

    @Override
    public boolean isDirectory(String path) {
        // False both for a plain file and for a path found nowhere.
        if (existOnlyInMain(path)) {
            return main.isDirectory(path);
        } else {
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.exist(fellowPath)) {
                    return fRepo.isDirectory(fellowPath);
                }
            }
        }
        return false;
    }

    @Override
    public long lastModified(String path) {
        // Fellow-only files are not looked up, so for them this reports whatever main returns for
        // a missing path; length below behaves the same.
        return main.lastModified(path);
    }

    @Override
    public long length(String path) {
        return main.length(path);
    }


    @Override
    public boolean copy(String path, String target) throws ResourceIOException {
        if (existOnlyInMain(path)) {
            return main.copy(path, target);
        } else {
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.exist(fellowPath)) {
                    // A fellow's file is copied into main: its content is read and written at the
                    // target path. The target is not moved into the fellow, and true is returned
                    // without checking the write.
                    main.write(target, fRepo.read(fellowPath));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean rename(String path, String targetPath) throws ResourceIOException {
        if (existOnlyInMain(path)) {
            return main.rename(path, targetPath);
        } else {
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.exist(fellowPath)) {
                    // Unlike copy, the target is moved under the same fellow, so the file stays in
                    // that fellow.
                    return fRepo.rename(fellowPath, getCorrespondPath(fRepo, targetPath));
                }
            }
        }
        return false;
    }

    @Override
    public void appendWrite(String path, InputStream fIn) throws ResourceIOException {
        // The whole stream is read into memory first, then handled by the byte-array overload.
        appendWrite(path, ResourceIOUtils.inputStream2Bytes(fIn));
    }

    @Override
    public void appendWrite(String path, byte[] content) throws ResourceIOException {
        // When main lacks the path, the content is appended to every fellow that has it, not just
        // the first. Nothing is written, and no error is raised, when no repository has it.
        if (existOnlyInMain(path)) {
            main.appendWrite(path, content);
        } else {
            for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
                ResourceRepository fRepo = f.getValue();
                String fellowPath = getCorrespondPath(fRepo, path);
                if (fRepo.exist(fellowPath)) {
                    fRepo.appendWrite(fellowPath, content);
                }
            }
        }
    }

    @Override
    public void shutDown() {
        // Shuts down main first, then every fellow currently attached.
        main.shutDown();
        for (Map.Entry<String, ResourceRepository> f : fellows.entrySet()) {
            f.getValue().shutDown();
        }
    }

    @Override
    public void attach(ResourceRepository repo) {
        // Replaces any fellow already attached under the same repo name, without shutting it down.
        fellows.put(repo.getRepoName(), repo);
    }

    @Override
    public void detach(String repoName) {
        // The removed fellow is shut down at once. An unknown name makes remove return null, so
        // the shutDown call throws NullPointerException.
        this.fellows.remove(repoName).shutDown();
    }

    @Override
    public ResourceRepository getMaster() {
        return main;
    }

    @Override
    public Set<String> getFellows() {
        // Returns the map's live key view, so it reflects later attach/detach calls.
        return fellows.keySet();
    }

    private String getRelativePath(String absolutePath) {
        // The main work root may appear anywhere in the path, not only at the start. Example: root
        // "/opt/main" (length 9) and "/opt/main/reports/a.cpt" give index 0, and substring(10)
        // gives "reports/a.cpt"; the +1 skips the separator.
        int index = absolutePath.indexOf(main.getWorkRoot());
        if (index > -1) {
            return absolutePath.substring(index + main.getWorkRoot().length() + 1);
        }
        // A path without the main work root is logged and passed on unchanged, so fellows then
        // receive it as given.
        FineLoggerFactory.getLogger().error("Can not recognize path: " + absolutePath);
        return absolutePath;
    }

    private String getCorrespondPath(ResourceRepository repo, String path) {
        // Moves a main-rooted path under the given fellow's work root; a fellow wrapper does that
        // itself and takes the relative path.
        if (repo instanceof SlaveRepository) {
            return getRelativePath(path);
        }
        // Example: a fellow rooted at "/opt/fellow" and main path "/opt/main/reports/a.cpt" give a
        // path for reports/a.cpt under "/opt/fellow".
        return StableUtils.pathJoin(repo.getWorkRoot(), getRelativePath(path));
    }
}
