/*
 * SI prefixes ordered from largest to smallest, with one as the unscaled unit at ordinal 10.
 */
package app.units;

public enum SiPrefix {
    yotta,
    zetta,
    exa,
    peta,
    tera,
    giga,
    mega,
    kilo,
    hecto,
    deca,
    one,
    deci,
    centi,
    milli,
    micro,
    nano,
    pico,
    femto,
    atto,
    zepto,
    yocto
}
