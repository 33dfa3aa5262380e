// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.service.upgrade;

/** Implemented by apps; the host's upgrade run calls it after it has run an SQL file. */
public interface IUpgradeService {

    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
