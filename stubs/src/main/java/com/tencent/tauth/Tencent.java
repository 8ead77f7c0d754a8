// Stand-in for the QQ open SDK's entry class (a sign-in service, not rebuilt): the shell only holds and type-checks it.
package com.tencent.tauth;

public class Tencent {
}
