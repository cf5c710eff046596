/*
 * Wraps another repository and places every path-taking call under that repository's work root
 * before passing it on. Each path is built as work root + separator + given path. Name, identity,
 * separator, work root, disk-size accuracy and shutdown are passed to the wrapped repository
 * unchanged. readFully and openStream go through this class's read, so the prefix is added only
 * once. The master value is only stored and returned; it plays no part in building paths.
 */
package com.fr.io.repository;

import com.fr.io.repository.base.multi.SlaveRepository;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.workspace.resource.ResourceIOException;

import java.io.InputStream;
import java.net.URL;

public class FellowRepository implements SlaveRepository {

    /**
     * Only set and returned through setMaster/getMaster; no path or delegation logic reads it.
     */
    private String master;
    /**
     * The wrapped repository that receives every call, always with an absolute path built by
     * getTargetPath.
     */
    private ResourceRepository repository;

    /**
     * The result is typed as the plain repository interface, so callers that want
     * getMaster/setMaster must cast it to the slave type.
     */
    public static ResourceRepository create(ResourceRepository repository) {
        return new FellowRepository(repository);
    }


    private FellowRepository(ResourceRepository repository) {
        this.repository = repository;
    }

    @Override
    public String getWorkRoot() {
        return repository.getWorkRoot();
    }

    @Override
    public boolean isAccurateDiskSize() {
        return repository.isAccurateDiskSize();
    }

    @Override
    public String getSeparator() {
        return repository.getSeparator();
    }

    /**
     * Like every path method below, this throws RuntimeException before touching the wrapped
     * repository if its work root is empty.
     */
    @Override
    public FineFileEntry getEntry(String path) {
        return repository.getEntry(getTargetPath(path));
    }

    @Override
    public FineFileEntry[] listEntry(String path) {
        return repository.listEntry(getTargetPath(path));
    }

    @Override
    public InputStream read(String path) throws ResourceIOException {
        return repository.read(getTargetPath(path));
    }

    @Override
    public String[] list(String absoluteParentPath, Filter<String> filter) {
        return repository.list(getTargetPath(absoluteParentPath), filter);
    }

    @Override
    public String[] list(String absoluteParentPath) {
        return repository.list(getTargetPath(absoluteParentPath));
    }

    @Override
    public boolean delete(String path) {
        return repository.delete(getTargetPath(path));
    }

    @Override
    public boolean createFile(String path) throws ResourceIOException {
        return repository.createFile(getTargetPath(path));
    }

    @Override
    public void write(String path, InputStream filePlus) throws ResourceIOException {
        repository.write(getTargetPath(path), filePlus);
    }

    @Override
    public URL getResource(String path) {
        return repository.getResource(getTargetPath(path));
    }

    /**
     * Calls this.read rather than repository.read, so the path is prefixed exactly once; passing
     * getTargetPath(path) here would add the work root twice.
     */
    @Override
    public byte[] readFully(String path) throws ResourceIOException {
        return ResourceIOUtils.inputStream2Bytes(read(path));
    }

    @Override
    public InputStream openStream(String path) {
        return read(path);
    }

    @Override
    public void write(String path, byte[] content) throws ResourceIOException {
        repository.write(getTargetPath(path), content);
    }

    @Override
    public boolean exist(String path) {
        return repository.exist(getTargetPath(path));
    }

    @Override
    public void appendWrite(String path, InputStream fin) throws ResourceIOException {
        repository.appendWrite(getTargetPath(path), fin);
    }

    @Override
    public void appendWrite(String path, byte[] content) throws ResourceIOException {
        repository.appendWrite(getTargetPath(path), content);
    }

    /**
     * Both source and target are moved under the same work root, so a copy never leaves the
     * wrapped repository.
     */
    @Override
    public boolean copy(String source, String target) throws ResourceIOException {
        return repository.copy(getTargetPath(source), getTargetPath(target));
    }

    @Override
    public boolean rename(String source, String target) throws ResourceIOException {
        return repository.rename(getTargetPath(source), getTargetPath(target));
    }

    @Override
    public boolean createDirectory(String path) {
        return repository.createDirectory(getTargetPath(path));
    }

    @Override
    public boolean isDirectory(String path) {
        return repository.isDirectory(getTargetPath(path));
    }

    @Override
    public long lastModified(String path) {
        return repository.lastModified(getTargetPath(path));
    }

    @Override
    public long length(String path) {
        return repository.length(getTargetPath(path));
    }

    @Override
    public void shutDown() {
        repository.shutDown();
    }

    @Override
    public String getRepoName() {
        return repository.getRepoName();
    }

    @Override
    public void setRepoName(String repoName) {
        repository.setRepoName(repoName);
    }


    @Override
    public String getIdentity() {
        return repository.getIdentity();
    }

    /**
     * Example: work root "/data/fellow", separator "/" and "reports/a.cpt" give
     * "/data/fellow/reports/a.cpt". The relative path is used as given, so a leading separator
     * gives a doubled one, and a null path makes String.concat throw NullPointerException. The
     * work root is fetched from the wrapped repository on each call.
     */
    private String getTargetPath(String relativePath) {
        if (StringUtils.isEmpty(getWorkRoot())) {
            throw new RuntimeException("Work root must be assigned to " + getRepoName());
        } else {
            return getWorkRoot().concat(getSeparator()).concat(relativePath);
        }
    }

    @Override
    public String getMaster() {
        return master;
    }

    @Override
    public void setMaster(String master) {
        this.master = master;
    }
}
