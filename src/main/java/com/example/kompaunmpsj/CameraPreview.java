package com.example.kompaunmpsj;

/** Camera preview of the scan screen; ScanActivity only declares a field of this type. */
public class CameraPreview {
}
