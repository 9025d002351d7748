package com.alnora.material_sales_ledger;

public final class BuildConfig {
}
