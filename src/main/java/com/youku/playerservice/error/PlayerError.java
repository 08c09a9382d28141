package com.youku.playerservice.error;

import com.youku.playerservice.data.VideoStreamSelector;
import com.youku.upsplayer.result.UpsResult;

/**
 * Why a play request failed; listeners receive it when the video info cannot be obtained. The
 * type is the main code (the UPS answer's HTTP status, or 101 when no answer came), the code the
 * sub code (the server's error code, or the client's own such as 28001 or 400).
 */
public class PlayerError {
    private final VideoStreamSelector streamSelector;
    private int errorType;
    private int errorCode;
    private String errorMessage;
    private String errorNote;
    private UpsResult upsResult;

    public PlayerError(VideoStreamSelector streamSelector) {
        this.streamSelector = streamSelector;
    }

    public VideoStreamSelector getStreamSelector() {
        return streamSelector;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public int getMainCode() {
        return errorType;
    }

    public int getSubCode() {
        return errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The message, else the server's note. */
    public String getMessage() {
        return errorMessage != null ? errorMessage : errorNote;
    }

    public void setErrorNote(String errorNote) {
        this.errorNote = errorNote;
    }

    public void setUpsResult(UpsResult upsResult) {
        this.upsResult = upsResult;
    }

    public UpsResult getUpsResult() {
        return upsResult;
    }

    @Override
    public String toString() {
        return "PlayerError " + errorType + "/" + errorCode + " " + getMessage();
    }
}
