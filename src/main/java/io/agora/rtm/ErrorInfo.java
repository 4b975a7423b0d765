/*
 * Value object that RtmClientImpl builds for each failure it reports and passes to
 * ResultCallback.onFailure; its three fields are set once in the constructor and only read
 * afterwards.
 */
package io.agora.rtm;

/**
 * Why a call failed: the error code, its reason and the name of the operation.
 */
public class ErrorInfo {
    private RtmConstants.RtmErrorCode errorCode;
    private String errorReason;
    private String operation;

    public ErrorInfo(RtmConstants.RtmErrorCode errorCode, String errorReason, String operation) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.operation = operation;
    }

    public RtmConstants.RtmErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * In RtmClientImpl this is the error code's enum name, and the operation is one of the
     * RtmConstants API name strings.
     */
    public String getErrorReason() {
        return errorReason;
    }

    public String getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "ErrorInfo {" +
                "errorCode: " + errorCode +
                ", errorReason: " + errorReason +
                ", operation: " + operation +
                "}";
    }
}
