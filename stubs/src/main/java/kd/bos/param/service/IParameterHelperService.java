// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.param.service;

public interface IParameterHelperService {

    /** The org at the root of the parameter org tree. */
    long getParamRootOrgId();
}
